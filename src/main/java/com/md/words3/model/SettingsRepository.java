/*
 * Reads and writes the t_settings row with id 1 through DBHelper, opening and closing a database
 * on each call. getSettings returns null when that row is missing or reading fails, so callers
 * must check for null; updateSettings only updates and never creates the row.
 */
package com.md.words3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.md.words3.DBHelper;

public class SettingsRepository {
    private static final String TAG = "myLog_SettingsRepo";

    public static Settings getSettings(Context context){
        Settings settings = null;

        SQLiteDatabase db = (new DBHelper(context)).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM t_settings WHERE id=1", null);
        try{
            if(c.moveToFirst()){
                // Any f_first_run value other than 1, including 0, becomes false.
                settings = new Settings(
                        c.getInt(c.getColumnIndex("f_score")),
                        c.getInt(c.getColumnIndex("f_over2_score")),
                        (1 == c.getInt(c.getColumnIndex("f_first_run"))));
            }
        }catch (Exception e){
            Log.e(TAG, "getSettings  Exception: " + e);
        }finally {
            c.close();
            db.close();
        }

        return settings;
    }


    public static void updateSettings(Context context, Settings settings) {
        SQLiteDatabase db = (new DBHelper(context)).getWritableDatabase();
        ContentValues cv = new ContentValues();


        try {
            cv.put("f_score", settings.getScore());
            cv.put("f_over2_score", settings.getOver2Score());
            // A boolean put is stored as 1 or 0, which getSettings turns back into a boolean with
            // its 1 == check.
            cv.put("f_first_run", settings.isFirstRun());

            // When no row has id 1 the update changes nothing and raises no error.
            db.update("t_settings", cv, "id=1", null);
        } catch (Exception e) {
            Log.e(TAG, "updateSettings  Exception: " + e);
        }finally {
            db.close();
        }
    }
}
