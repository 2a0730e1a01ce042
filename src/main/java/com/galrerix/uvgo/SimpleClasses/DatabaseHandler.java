/*
 * SQLite helper that keeps downloaded videos and draft videos in two tables with identical
 * columns, plus a table of search keywords. onCreate builds the three tables, and onUpgrade drops
 * and recreates them. The add methods turn a Home_Get_Set into a row, and the get methods read
 * rows back into a caller-supplied list by column position, then reverse it. The check methods
 * return true when a video id or keyword is absent, and the delete methods remove rows by video id
 * or clear the keyword table. Reads depend on the column order declared in onCreate, so the CREATE
 * statements, the ContentValues keys and the cursor indexes must change together.
 */
package com.galrerix.uvgo.SimpleClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.SoundLists.Item;

import java.util.ArrayList;
import java.util.Collections;

public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "TimePass";

    // Table names
    private static final String TABLE_NAME_VIDEO_DOWNLOAD = "download";
    private static final String TABLE_NAME_VIDEO_DRAFT = "draft";
    private static final String TABLE_SEARCH_KEYWORD = "keyword";

    /**
     * Primary key of all three tables, declared first, so it sits at cursor index 0 and data
     * columns start at index 1.
     */
    private static final String ID = "auto_id";
    private static final String KEY_FB_ID = "fb_id";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_PROFILE_PIC = "profile_pic";
    private static final String KEY_VIDEO_ID = "video_id";
    private static final String KEY_VIDEO_DESCRIPTION = "video_description";
    private static final String KEY_VIDEO_URL = "video_url";
    private static final String KEY_THUM = "thum";
    private static final String KEY_LIKED = "liked";
    private static final String KEY_CREATED_DATE = "created_date";
    private static final String KEY_SOUND_ID = "sound_id";
    private static final String KEY_SOUND_NAME = "sound_name";
    private static final String KEY_SOUND_PIC = "sound_pic";
    private static final String KEY_LIKE_COUNT = "like_count";
    private static final String KEY_VIDEO_COMMENT_COUNT = "video_comment_count";
    private static final String KEY_VIEWS = "views";

    /**
     * Stored exactly as the item holds it, while the four columns after it hold booleans encoded
     * as the text "1" or "0".
     */
    private static final String KEY_ISFOLLOW = "isfollow";
    private static final String KEY_ISLIKE = "islike";
    private static final String KEY_ISCOMMENT = "iscomment";
    private static final String KEY_ISDOWNLOAD = "isdownload";
    private static final String KEY_ISSHARE = "isshare";

    /**
     * Same text as the keyword table name, but used here as that table's only data column, read
     * back at cursor index 1.
     */
    private static final String KEY_WORD = "keyword";



    /**
     * The database is not opened here. The first getWritableDatabase or getReadableDatabase call
     * creates it through onCreate, or calls onUpgrade when an installed copy has a version below
     * 2.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // This declaration order fixes the indexes getVideoDownload reads: auto_id 0, fb_id 1, and
        // so on through isshare at 21, 22 columns in all.
        String CREATE_VIDEO_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME_VIDEO_DOWNLOAD
                + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + KEY_FB_ID + " TEXT,"
                + KEY_FIRST_NAME + " TEXT,"
                + KEY_LAST_NAME + " TEXT,"
                + KEY_PROFILE_PIC + " TEXT,"
                + KEY_VIDEO_ID + " TEXT,"
                + KEY_VIDEO_DESCRIPTION + " TEXT,"
                + KEY_VIDEO_URL + " TEXT,"
                + KEY_THUM + " TEXT,"
                + KEY_CREATED_DATE + " TEXT,"
                + KEY_SOUND_ID + " TEXT,"
                + KEY_SOUND_NAME + " TEXT,"
                + KEY_SOUND_PIC + " TEXT,"
                + KEY_LIKED + " TEXT,"
                + KEY_LIKE_COUNT + " TEXT,"
                + KEY_VIDEO_COMMENT_COUNT + " TEXT,"
                + KEY_VIEWS + " TEXT,"
                + KEY_ISFOLLOW + " TEXT,"
                + KEY_ISLIKE + " TEXT,"
                + KEY_ISCOMMENT + " TEXT,"
                + KEY_ISDOWNLOAD + " TEXT,"
                + KEY_ISSHARE + " TEXT"
                + ")";


        L.e("Query_database::" + CREATE_VIDEO_TABLE_QUERY);
        sqLiteDatabase.execSQL(CREATE_VIDEO_TABLE_QUERY);


        // Same layout as the download table, so getVideoDraft can use the same indexes.
        String CREATE_VIDEO_TABLE_QUERY_DRAFT = "CREATE TABLE " + TABLE_NAME_VIDEO_DRAFT
                + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + KEY_FB_ID + " TEXT,"
                + KEY_FIRST_NAME + " TEXT,"
                + KEY_LAST_NAME + " TEXT,"
                + KEY_PROFILE_PIC + " TEXT,"
                + KEY_VIDEO_ID + " TEXT,"
                + KEY_VIDEO_DESCRIPTION + " TEXT,"
                + KEY_VIDEO_URL + " TEXT,"
                + KEY_THUM + " TEXT,"
                + KEY_CREATED_DATE + " TEXT,"
                + KEY_SOUND_ID + " TEXT,"
                + KEY_SOUND_NAME + " TEXT,"
                + KEY_SOUND_PIC + " TEXT,"
                + KEY_LIKED + " TEXT,"
                + KEY_LIKE_COUNT + " TEXT,"
                + KEY_VIDEO_COMMENT_COUNT + " TEXT,"
                + KEY_VIEWS + " TEXT,"
                + KEY_ISFOLLOW + " TEXT,"
                + KEY_ISLIKE + " TEXT,"
                + KEY_ISCOMMENT + " TEXT,"
                + KEY_ISDOWNLOAD + " TEXT,"
                + KEY_ISSHARE + " TEXT"
                + ")";


        L.e("Query_database::" + CREATE_VIDEO_TABLE_QUERY_DRAFT);
        sqLiteDatabase.execSQL(CREATE_VIDEO_TABLE_QUERY_DRAFT);


        // The table has no UNIQUE constraint, so repeated keywords are kept out only by the check
        // in addKeyword.
        String CREATE_KEYWORD_TABLE_QUERY= "CREATE TABLE "+TABLE_SEARCH_KEYWORD
                + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + KEY_WORD + " TEXT"
                + ")";

        L.e("Query_database::" + CREATE_KEYWORD_TABLE_QUERY);
        sqLiteDatabase.execSQL(CREATE_KEYWORD_TABLE_QUERY);


    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_VIDEO_DOWNLOAD);
        // Every upgrade drops all three tables and rebuilds them empty, so downloads, drafts and
        // search history stored under an older version are discarded rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_VIDEO_DRAFT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH_KEYWORD);
        // Create tables again
        onCreate(db);
    }

    /**
     * Inserts a new row each time without looking for an existing video_id; checkId_video_download
     * answers that separately. The connection is closed after the insert.
     */
    public void addVideoDownload(Home_Get_Set item) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_FB_ID, item.fb_id);
        values.put(KEY_FIRST_NAME, item.first_name);
        values.put(KEY_LAST_NAME, item.last_name);
        values.put(KEY_PROFILE_PIC, item.profile_pic);
        values.put(KEY_VIDEO_ID, item.video_id);
        values.put(KEY_VIDEO_DESCRIPTION, item.video_description);
        values.put(KEY_VIDEO_URL, item.video_url);
        values.put(KEY_THUM, item.thum);
        values.put(KEY_CREATED_DATE, item.created_date);
        values.put(KEY_SOUND_ID, item.sound_id);
        values.put(KEY_SOUND_NAME, item.sound_name);
        values.put(KEY_SOUND_PIC, item.sound_pic);
        values.put(KEY_LIKED, item.liked);
        values.put(KEY_LIKE_COUNT, item.like_count);
        values.put(KEY_VIDEO_COMMENT_COUNT, item.video_comment_count);
        values.put(KEY_VIEWS, item.views);

        values.put(KEY_ISFOLLOW, item.isfollow);
        // Booleans become "1" or "0" here, and the get methods turn them back with equals("1").
        values.put(KEY_ISLIKE, item.isLike ? "1" : "0");
        values.put(KEY_ISCOMMENT, item.isComment ? "1" : "0");
        values.put(KEY_ISDOWNLOAD, item.isDownload ? "1" : "0");
        values.put(KEY_ISSHARE, item.isShare ? "1" : "0");



        // Inserting Row
        db.insert(TABLE_NAME_VIDEO_DOWNLOAD, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Inserts only when checkId_keyword finds no row with the same text, so each keyword is stored
     * once. The comparison is exact text equality: adding "cat" twice stores one row, while "Cat"
     * is stored as a separate row.
     */
    public void addKeyword(String keyword) {

        if(checkId_keyword(keyword)) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_WORD, keyword);


        // Inserting Row
        db.insert(TABLE_SEARCH_KEYWORD, null, values);
        db.close(); // Closing database connection

        }
    }

    /**
     * Clears the list first, then wraps each row's keyword in an Item and reverses the result, so
     * the row the query returns last comes first. An empty table leaves the list empty.
     */
    public void getKeyword(ArrayList<Item> scdLists){
        scdLists.clear();
        String selectQuery = "SELECT * FROM " + TABLE_SEARCH_KEYWORD;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                scdLists.add(new Item(cursor.getString(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();
         Collections.reverse(scdLists);


        L.e("scdLists::" + scdLists.size());

    }

    /**
     * Appends to whatever the list already holds without clearing it, and the final reverse
     * applies to the whole list, including any earlier entries.
     */
    public void getVideoDownload(ArrayList<Home_Get_Set> scdLists) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_VIDEO_DOWNLOAD;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Home_Get_Set item = new Home_Get_Set();

                // Indexes follow the column order in onCreate, with index 0, auto_id, skipped.
                item.fb_id = cursor.getString(1);
                item.first_name = cursor.getString(2);
                item.last_name = cursor.getString(3);
                item.profile_pic = cursor.getString(4);
                item.video_id = cursor.getString(5);
                item.video_description = cursor.getString(6);
                item.video_url = cursor.getString(7);
                item.thum = cursor.getString(8);
                item.created_date = cursor.getString(9);
                item.sound_id = cursor.getString(10);
                item.sound_name = cursor.getString(11);
                item.sound_pic = cursor.getString(12);
                item.liked = cursor.getString(13);
                item.like_count = cursor.getString(14);
                item.video_comment_count = cursor.getString(15);
                item.views = cursor.getString(16);
                item.isfollow = cursor.getString(17);
                // A flag is true only when the stored text is exactly "1"; "0" or any other text
                // gives false.
                item.isLike = cursor.getString(18).equals("1");
                item.isComment = cursor.getString(19).equals("1");
                item.isDownload = cursor.getString(20).equals("1");
                item.isShare = cursor.getString(21).equals("1");

                scdLists.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        Collections.reverse(scdLists);

    }

    /**
     * Queries only the id column for rows whose keyword equals the argument through a bound
     * parameter. It returns true when none match and false when at least one does, closing the
     * cursor either way.
     */
    public boolean checkId_keyword(String keyword) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = db.query(TABLE_SEARCH_KEYWORD, new String[] {ID }, KEY_WORD + "=?",  new String[] {keyword}, null, null, null, null);

       boolean absent=true;

        if (cur != null) {
            if(cur.getCount() > 0) {
                cur.moveToFirst();
                absent= false;
            }
        }

        if(cur!=null){
            cur.close();
        }

       return absent;

    }

    /**
     * Returns true when no download row has this video_id. String.valueOf turns a null id into the
     * text "null", which is then searched for literally.
     */
    public boolean checkId_video_download( String video_id) {
       String selectQuery = "SELECT  * FROM " + TABLE_NAME_VIDEO_DOWNLOAD+" WHERE "+KEY_VIDEO_ID+"=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(video_id)});

        boolean absent = cursor.getCount() == 0;
        cursor.close();
        return absent;

    }

    /**
     * Removes every download row with this video_id, which can be more than one since
     * addVideoDownload allows repeats. It returns true if at least one row was deleted.
     */
    public boolean delete_video_download( String video_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME_VIDEO_DOWNLOAD, KEY_VIDEO_ID + "=?", new String[] {String.valueOf(video_id)}) > 0;

    }

    /**
     * Same mapping as addVideoDownload, written to the draft table instead.
     */
    public void addVideoDraft(Home_Get_Set item) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_FB_ID, item.fb_id);
        values.put(KEY_FIRST_NAME, item.first_name);
        values.put(KEY_LAST_NAME, item.last_name);
        values.put(KEY_PROFILE_PIC, item.profile_pic);
        values.put(KEY_VIDEO_ID, item.video_id);
        values.put(KEY_VIDEO_DESCRIPTION, item.video_description);
        values.put(KEY_VIDEO_URL, item.video_url);
        values.put(KEY_THUM, item.thum);
        values.put(KEY_CREATED_DATE, item.created_date);
        values.put(KEY_SOUND_ID, item.sound_id);
        values.put(KEY_SOUND_NAME, item.sound_name);
        values.put(KEY_SOUND_PIC, item.sound_pic);
        values.put(KEY_LIKED, item.liked);
        values.put(KEY_LIKE_COUNT, item.like_count);
        values.put(KEY_VIDEO_COMMENT_COUNT, item.video_comment_count);
        values.put(KEY_VIEWS, item.views);

        values.put(KEY_ISFOLLOW, item.isfollow);
        values.put(KEY_ISLIKE, item.isLike ? "1" : "0");
        values.put(KEY_ISCOMMENT, item.isComment ? "1" : "0");
        values.put(KEY_ISDOWNLOAD, item.isDownload ? "1" : "0");
        values.put(KEY_ISSHARE, item.isShare ? "1" : "0");



        // Inserting Row
        db.insert(TABLE_NAME_VIDEO_DRAFT, null, values);
        db.close(); // Closing database connection
    }
    /**
     * Mirrors getVideoDownload against the draft table: it appends without clearing, then reverses
     * the whole list.
     */
    public void getVideoDraft(ArrayList<Home_Get_Set> scdLists) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_VIDEO_DRAFT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Home_Get_Set item = new Home_Get_Set();

                item.fb_id = cursor.getString(1);
                item.first_name = cursor.getString(2);
                item.last_name = cursor.getString(3);
                item.profile_pic = cursor.getString(4);
                item.video_id = cursor.getString(5);
                item.video_description = cursor.getString(6);
                item.video_url = cursor.getString(7);
                item.thum = cursor.getString(8);
                item.created_date = cursor.getString(9);
                item.sound_id = cursor.getString(10);
                item.sound_name = cursor.getString(11);
                item.sound_pic = cursor.getString(12);
                item.liked = cursor.getString(13);
                item.like_count = cursor.getString(14);
                item.video_comment_count = cursor.getString(15);
                item.views = cursor.getString(16);
                item.isfollow = cursor.getString(17);
                item.isLike = cursor.getString(18).equals("1");
                item.isComment = cursor.getString(19).equals("1");
                item.isDownload = cursor.getString(20).equals("1");
                item.isShare = cursor.getString(21).equals("1");

                scdLists.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        Collections.reverse(scdLists);

    }
    /**
     * Returns true when no draft row has this video_id.
     */
    public boolean checkId_video_Draft( String video_id) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_VIDEO_DRAFT+" WHERE "+KEY_VIDEO_ID+"=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(video_id)});

        boolean absent = cursor.getCount() == 0;
        cursor.close();
        return absent;

    }
    /**
     * Deletes every draft row with this video_id and returns true when at least one existed.
     */
    public boolean delete_video_draft( String video_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME_VIDEO_DRAFT, KEY_VIDEO_ID + "=?", new String[] {String.valueOf(video_id)}) > 0;
    }

    /**
     * A null where clause deletes every keyword row. The result is true only if the table held at
     * least one row.
     */
    public boolean delete_History() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_SEARCH_KEYWORD, null, null) > 0;
    }
}
