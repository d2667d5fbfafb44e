/*
 * Reads and writes level progress in the t_levels and t_level_words SQLite tables through
 * DBHelper, and loads each level's words from a raw resource named lvl_<num>. getLevel is the main
 * path: it reads the stored row, parses the resource for anagrams and descriptions, adds the words
 * already found from t_level_words, and inserts a new row when none existed, using totals from the
 * file. Each method opens its own database and closes it in finally, so calls share no connection.
 * Exceptions are logged and swallowed, leaving callers with partly filled objects or shorter
 * lists. The over2 flag switches percents and word filtering to words longer than two letters.
 */
package com.md.words3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.md.words3.DBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LevelRepository {
    private static final String TAG = "myLog_LvlRepository";

    /**
     * Builds one LevelItem per t_levels row with counters, percent and completion only; no
     * anagrams or descriptions are loaded here.
     */
    public static List<LevelItem> getLevels(Context context, boolean over2){
        List<LevelItem> levelItems = new ArrayList<>();

        SQLiteDatabase db = (new DBHelper(context)).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM t_levels", null);
        try {
            if (c.moveToFirst()) {
                do {
                    LevelItem levelItem = new LevelItem(
                            c.getInt(c.getColumnIndex("f_num")),
                            c.getString(c.getColumnIndex("f_word")),
                            c.getInt(c.getColumnIndex("f_count_all_words")),
                            c.getInt(c.getColumnIndex("f_count_open_words")),
                            c.getInt(c.getColumnIndex("f_score")),
                            c.getInt(c.getColumnIndex("f_over2_count_all_words")),
                            c.getInt(c.getColumnIndex("f_over2_count_open_words")),
                            c.getInt(c.getColumnIndex("f_over2_score")));

                    // The float cast avoids integer division: 7 open of 10 gives 0.7*100 = 70,
                    // whereas int 7/10 would be 0. With 0 of 0 the result is NaN and Math.round
                    // gives 0.
                    int percent = Math.round((float) levelItem.getCountOpenWords()/levelItem.getCountAllWords()*100);
                    // In over2 mode the percent is recomputed from the over2 counters, replacing
                    // the normal one.
                    if(over2)
                        percent = Math.round((float) levelItem.getOver2CountOpenWords()/levelItem.getOver2CountAllWords()*100);
                    levelItem.setPercent(percent);
                    // 70 percent is the completion threshold, e.g. 7 of 10 completes but 6 of 10
                    // (60) does not.
                    if(percent >= 70)   levelItem.setIsCompleted(true);

                    levelItems.add(levelItem);
                } while (c.moveToNext());
            }
        }catch(Exception e){
            // Rows read before the exception stay in the returned list; the remaining rows are
            // skipped.
            Log.e(TAG, "getLevels  Exception: " + e);
        } finally {
            c.close();
            db.close();
        }


        return levelItems;
    }


    /**
     * id is matched against f_num, not the id column.
     */
    public static LevelItem getLevel(Context context, int id, boolean over2) {
        LevelItem levelItem = new LevelItem(id);
        // Drives two later steps: readRawTextFile fills word and totals only when the row is
        // missing, and insertLevel is then called to create it.
        boolean isNotFound = false;

        SQLiteDatabase db = (new DBHelper(context)).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM t_levels WHERE f_num=" + id, null);
        try {
            if (c.moveToFirst()) {
                levelItem.setWord(c.getString(c.getColumnIndex("f_word")));
                levelItem.setCountAllWords(c.getInt(c.getColumnIndex("f_count_all_words")));
                levelItem.setCountOpenWords(c.getInt(c.getColumnIndex("f_count_open_words")));
                levelItem.setScore(c.getInt(c.getColumnIndex("f_score")));
                levelItem.setOver2CountAllWords(c.getInt(c.getColumnIndex("f_over2_count_all_words")));
                levelItem.setOver2CountOpenWords(c.getInt(c.getColumnIndex("f_over2_count_open_words")));
                levelItem.setOver2Score(c.getInt(c.getColumnIndex("f_over2_score")));

                int percent = Math.round((float) levelItem.getCountOpenWords()/levelItem.getCountAllWords()*100);
                if(over2)
                    percent = Math.round((float) levelItem.getOver2CountOpenWords()/levelItem.getOver2CountAllWords()*100);
                levelItem.setPercent(percent);

                // Same 70 percent rule as getLevels.
                if(percent >= 70)   levelItem.setIsCompleted(true);
            }else{
                isNotFound = true;
            }
        }catch(Exception e){
            Log.e(TAG, "getLevel  Exception: " + e);
        } finally {
            c.close();
            db.close();
        }


        // Order matters: the file must be read first so leftAnagrams exists before getOpenWords
        // removes found words from it, and so insertLevel receives the word and totals parsed from
        // the file.
        readRawTextFile(context, levelItem, isNotFound, over2);
        getOpenWords(context, levelItem, over2);

        // The new row gets zero found counts and scores, since LevelItem(id) leaves those fields
        // at their int default.
        if(isNotFound)
            insertLevel(context, levelItem);


        return levelItem;
    }


    /**
     * Takes the row with the largest id; when the table is empty or reading fails, the returned
     * item keeps num -1. Over2 columns are not read, so its percent always uses the normal
     * counters.
     */
    static LevelItem getLastLevel(Context context){
        LevelItem levelItem = new LevelItem(-1);

        SQLiteDatabase db = (new DBHelper(context)).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM t_levels ORDER BY id DESC LIMIT 1", null);
        try {
            if (c.moveToFirst()) {
                levelItem.setNum(c.getInt(c.getColumnIndex("f_num")));
                levelItem.setWord(c.getString(c.getColumnIndex("f_word")));
                levelItem.setCountAllWords(c.getInt(c.getColumnIndex("f_count_all_words")));
                levelItem.setCountOpenWords(c.getInt(c.getColumnIndex("f_count_open_words")));
                levelItem.setScore(c.getInt(c.getColumnIndex("f_score")));

                int percent = Math.round((float) levelItem.getCountOpenWords()/levelItem.getCountAllWords()*100);
                levelItem.setPercent(percent);
                if(percent >= 70)   levelItem.setIsCompleted(true);
            }
        }catch(Exception e){
            Log.e(TAG, "getLastLevel  Exception: " + e);
        } finally {
            c.close();
            db.close();
        }


        return levelItem;
    }


    /**
     * Loads words already found for this level; in over2 mode words of two letters or fewer are
     * skipped, matching the anagram filter in readRawTextFile.
     */
    static void getOpenWords(Context context, LevelItem levelItem, boolean over2){
        SQLiteDatabase db = (new DBHelper(context)).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT f_word FROM t_level_words WHERE f_num=" + levelItem.getNum(), null);
        try{
            if(c.moveToFirst()){
                do{
                    // Index 0 is f_word, the only column selected.
                    String word = c.getString(0);
                    if(!over2)   levelItem.addOpenAnagram(word);
                    else if(word.length() > 2)   levelItem.addOpenAnagram(word);
                } while (c.moveToNext());
            }
        }catch (Exception e){
            Log.e(TAG, "getOpenWords  Exception: " + e);
        }finally {
            c.close();
            db.close();
        }
    }


    // Blocks are separated by blank lines: level word, anagrams, then one description block per anagram
    static void readRawTextFile(Context context, LevelItem levelItem, boolean isNew, boolean over2){
        // getIdentifier returns 0 when no raw resource named lvl_<num> exists.
        int rId = context.getResources().getIdentifier("lvl_" + levelItem.getNum(), "raw", context.getPackageName());
        String line;
        StringBuilder sb = new StringBuilder();
        // Counts empty lines seen so far; each empty line closes the block gathered in sb, so
        // blank 1 closes the word block, 2 the anagram block and 3 or more each description block.
        // A block with no empty line after it is never processed.
        int blank = 0;
        String descriptionWord = "";

        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(rId);
            // The resource bytes are decoded as Windows-1251, so the file must be saved in that
            // encoding.
            InputStreamReader inputreader = new InputStreamReader(inputStream, "cp1251"); //for Russian
            BufferedReader buffreader = new BufferedReader(inputreader);
            while (( line = buffreader.readLine()) != null) {
                if(line.isEmpty()){
                    blank++;
                    if(blank == 1){
                        String name = sb.toString().trim();
                        // Split on single spaces; index 1 becomes the word, so the block needs a
                        // leading token, e.g. "label word" yields "word".
                        String[] name_arr = name.split(" ");
                        if(isNew){
                            levelItem.setWord(name_arr[1]);
                        }
                    }

                    if(blank == 2) {
                        String anagramsLine = sb.toString().trim();
                        String[] anagrams_arr = anagramsLine.split(" ");
                        // Drops the first token: "label bb ccc dddd" leaves bb, ccc, dddd, giving
                        // 3 for countAllWords and 2 for over2CountAllWords (ccc and dddd are
                        // longer than two).
                        String[] anagramsParts = Arrays.copyOfRange(anagrams_arr, 1, anagrams_arr.length);

                        // Totals are written only for a new level; an existing row keeps its
                        // stored totals.
                        if(isNew) {
                            int over2CountAllWords = 0;
                            for (String anagram : anagramsParts) {
                                if (anagram.length() > 2) over2CountAllWords++;
                            }
                            levelItem.setCountAllWords(anagramsParts.length);
                            levelItem.setOver2CountAllWords(over2CountAllWords);
                        }

                        // Anagrams load on every call, new or not; over2 mode keeps only words
                        // longer than two letters.
                        if(!over2) {
                            levelItem.addAnagrams(anagramsParts);
                        }else{
                            for (String anagram : anagramsParts) {
                                if (anagram.length() > 2)
                                    levelItem.addAnagram(anagram);
                            }
                        }
                    }

                    // In over2 mode a description is kept only when its block's first line is
                    // longer than two characters, so the filtered descriptions follow the filtered
                    // anagrams.
                    if(blank > 2){
                        if(!over2)
                            levelItem.addDescription(sb.toString());
                        else if(descriptionWord.length() > 2)
                            levelItem.addDescription(sb.toString());
                        descriptionWord = "";
                    }

                    // sb is reset after every empty line, so consecutive empty lines each close an
                    // empty block and still raise blank.
                    sb = new StringBuilder();
                }else{
                    sb.append(line).append('\n');
                    // Records the first line of each block from the anagram block onward; it is
                    // cleared after each description block, so the next block's first line
                    // replaces it.
                    if(blank >= 2 && descriptionWord.isEmpty())  descriptionWord = line;
                }
            }
        }catch (IOException e){
            Log.e(TAG, "readRawTextFile Exception: " + e);
        }finally {
            // Closing the stream releases the file; the readers over it hold nothing else.
            if(inputStream != null) try { inputStream.close(); } catch (IOException e) { Log.e(TAG, "readRawTextFile Exception: " + e); }
        }
    }


    /**
     * Stores all counters; percent and completion are not columns and are recomputed on every
     * read.
     */
    static void insertLevel(Context context, LevelItem levelItem) {
        SQLiteDatabase db = (new DBHelper(context)).getWritableDatabase();
        ContentValues cv = new ContentValues();
        try {
            cv.put("f_num", levelItem.getNum());
            cv.put("f_word", levelItem.getWord());
            cv.put("f_count_all_words", levelItem.getCountAllWords());
            cv.put("f_count_open_words", levelItem.getCountOpenWords());
            cv.put("f_score", levelItem.getScore());
            cv.put("f_over2_count_all_words", levelItem.getOver2CountAllWords());
            cv.put("f_over2_count_open_words", levelItem.getOver2CountOpenWords());
            cv.put("f_over2_score", levelItem.getOver2Score());

            db.insert("t_levels", null, cv);
        } catch (Exception e) {
            Log.e(TAG, "insertLevel  Exception: " + e);
        }finally {
            db.close();
        }
    }


    /**
     * Adds one t_level_words row per call; nothing here checks whether the word is already stored.
     */
    public static void insertLevelWord(Context context, int levelNum, String word) {
        SQLiteDatabase db = (new DBHelper(context)).getWritableDatabase();
        ContentValues cv = new ContentValues();
        try {
            cv.put("f_num", levelNum);
            cv.put("f_word", word);

            db.insert("t_level_words", null, cv);
        } catch (Exception e) {
            Log.e(TAG, "insertLevelWord  Exception: " + e);
        }finally {
            db.close();
        }
    }


    /**
     * Writes only progress columns; word and totals stay as inserted. Rows are matched by f_num,
     * and when none matches nothing is written and no row is created.
     */
    public static void updateLevel(Context context, LevelItem levelItem) {
        SQLiteDatabase db = (new DBHelper(context)).getWritableDatabase();
        ContentValues cv = new ContentValues();


        try {
            cv.put("f_count_open_words", levelItem.getCountOpenWords());
            cv.put("f_score", levelItem.getScore());
            cv.put("f_over2_count_open_words", levelItem.getOver2CountOpenWords());
            cv.put("f_over2_score", levelItem.getOver2Score());

            db.update("t_levels", cv, "f_num=" + levelItem.getNum(), null);
        } catch (Exception e) {
            Log.e(TAG, "updateLevel  Exception: " + e);
        }finally {
            db.close();
        }
    }

}
