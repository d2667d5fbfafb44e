/*
 * Creates and opens the SQLite database "data" at version 1 and publishes its table and column
 * names for the code that reads and writes it. onCreate runs once for a new database: it creates
 * the per-level summary table, the level words table and the settings table, then inserts the
 * single settings row with zero scores and the first-run flag set to 1. onUpgrade does nothing, so
 * the schema stays as created at version 1.
 */
package com.md.words3;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "data"; 	// имя
    private static final int DB_VERSION = 1; 		// версия

    // Таблицы и их поля
    public static final String T_LEVELS = "t_levels";
    /**
     * Level number, used both in t_levels and t_level_words to tie words to their level.
     */
    public static final String F_NUM = "f_num";
    public static final String F_WORD = "f_word";
    public static final String F_COUNT_ALL_WORDS = "f_count_all_words";
    public static final String F_COUNT_OPEN_WORDS = "f_count_open_words";
    public static final String F_SCORE = "f_score";
    /**
     * The over2 columns hold a second set of counts and score, which the list adapter shows when
     * the ignore2x preference is on.
     */
    public static final String F_OVER2_COUNT_ALL_WORDS = "f_over2_count_all_words";
    public static final String F_OVER2_COUNT_OPEN_WORDS = "f_over2_count_open_words";
    public static final String F_OVER2_SCORE = "f_over2_score";
    /**
     * Every row gets an autoincrement id; f_num is not declared unique, so nothing in the schema
     * stops two rows for one level.
     */
    private final String T_LEVELS_CREATE =
            "create table " + T_LEVELS + " (" +
            "id integer primary key autoincrement, " +
            F_NUM + " integer, " +
            F_WORD + " text, " +
            F_COUNT_ALL_WORDS + " integer, " +
            F_COUNT_OPEN_WORDS + " integer, " +
            F_SCORE + " integer, " +
            F_OVER2_COUNT_ALL_WORDS + " integer, " +
            F_OVER2_COUNT_OPEN_WORDS + " integer, " +
            F_OVER2_SCORE + " integer);";


    public static final String T_LEVEL_WORDS = "t_level_words";
    // поля F_NUM и F_WORD
    private final String T_LEVEL_WORDS_CREATE =
            "create table " + T_LEVEL_WORDS + " (" +
                    "id integer primary key autoincrement, " +
                    F_NUM + " integer, " +
                    F_WORD + " text);";

    public static final String T_SETTINGS = "t_settings";
    public static final String F_FIRST_RUN = "f_first_run";
    /**
     * Reuses F_SCORE and F_OVER2_SCORE for the running totals that the main screen shows.
     */
    private final String T_SETTINGS_CREATE =
            "create table " + T_SETTINGS + " (" +
                    "id integer primary key autoincrement, " +
                    F_SCORE + " integer, " +
                    F_OVER2_SCORE + " integer, " +
                    F_FIRST_RUN + " integer);";


    public DBHelper(Context context) {
        // конструктор суперкласса
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // создаем таблицы
        db.execSQL(T_LEVELS_CREATE);
        db.execSQL(T_LEVEL_WORDS_CREATE);
        db.execSQL(T_SETTINGS_CREATE);

        // поле F_FIRST_RUN в T_SETTINGS сделаю изначально не ноль
        ContentValues cv = new ContentValues();
        cv.put(F_SCORE, 0);
        cv.put(F_OVER2_SCORE, 0);
        cv.put(F_FIRST_RUN, 1);
        db.insert(T_SETTINGS, null, cv);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
