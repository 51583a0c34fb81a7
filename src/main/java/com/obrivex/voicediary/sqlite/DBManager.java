/*
 * Creates and opens the app's SQLite database, version 1, with a single record table holding a
 * date, file name, subject and content for each row.
 */
package com.obrivex.voicediary.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper{
    public static final String DB_NAME = "vrecord.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME="record";
   
    /**
     * Column names here must match the keys DBManagerHandler puts and reads; _id increments on its
     * own with each insert.
     */
    String quary = "CREATE TABLE "+TABLE_NAME+"(_id INTEGER PRIMARY KEY AUTOINCREMENT ,date TEXT ,filename TEXT," +
            "subject TEXT,content TEXT );";
    public DBManager(Context context) {
        // The database file is kept in the app's private database directory, out of other apps' reach.
        super(context, DB_NAME, null, DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so editing this statement does not
        // change installed copies unless the version changes.
        db.execSQL(quary);    
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
