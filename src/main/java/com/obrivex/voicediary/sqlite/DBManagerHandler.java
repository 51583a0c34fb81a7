/*
 * Wraps DBManager with insert, query and delete calls on the record table, fetching the database
 * from the helper at the start of each call. Queries filter on the date column with a bound
 * parameter. Playlist_todayget turns the matching rows into PlayListClass objects in a list that
 * the handler reuses.
 */
package com.obrivex.voicediary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrivex.voicediary.BaseClass.PlayListClass;

import java.util.ArrayList;

public class DBManagerHandler {
    
private SQLiteDatabase db ;
private DBManager mDBManager;

/**
 * Each handler has its own list; each Playlist_todayget call on it clears and refills it.
 */
private ArrayList<PlayListClass> playlist=null;


public DBManagerHandler(Context context)
{
    mDBManager = new DBManager(context);

}
// the database is left open
public void close(){
}
// insert
public void insert(String dt ,String fn,String sb,String ct)
{
    // After the first open, the helper hands back its cached connection, so calling this on every
    // insert does not reopen the file.
    db = mDBManager.getWritableDatabase();
    ContentValues val = new ContentValues();   
    val.put("date", dt);
    val.put("filename", fn);
    val.put("subject", sb);
    val.put("content", ct);
    db.insert(DBManager.TABLE_NAME, null, val);  
}
//select
public Cursor select()
{
    db = mDBManager.getReadableDatabase();
    // All-null arguments return every column of every row; the caller owns the cursor and must
    // close it.
    return db.query(DBManager.TABLE_NAME, null, null, null, null, null, null);
}
// whereselect
public Cursor whereselect(String str){
    db = mDBManager.getReadableDatabase();
    String sqlstr = "select * from "+DBManager.TABLE_NAME+" where date= ?;" ;
    // The date is bound rather than spliced into the SQL; a null argument becomes the text "null"
    // through String.valueOf.
    return db.rawQuery(sqlstr, new String[]{String.valueOf(str)});
}

// delete
public int delete(String Filename)
{
    db = mDBManager.getWritableDatabase();
    String delsql = "delete from "+DBManager.TABLE_NAME+" where filename= ?;" ;
    // Deletes every row with that file name, duplicates included; the value 0 is returned whatever
    // the count.
    db.execSQL(delsql, new String[]{String.valueOf(Filename)});   
    return 0;
    
}

// get playlist information of today
public ArrayList<PlayListClass> Playlist_todayget(String date) {
    try {    
    db = mDBManager.getReadableDatabase();
    String strsql = "select * from "+DBManager.TABLE_NAME+" where date= ?;" ;
    Cursor cursor = db.rawQuery(strsql, new String[]{String.valueOf(date)});
    // new ArrayList
    if(playlist!=null)
    {
        // Clearing the list instead of replacing it means any list this handler returned earlier
        // changes too.
        playlist.clear();
    }
    else{
        playlist = new ArrayList<PlayListClass>();
    }
    while(cursor.moveToNext()){
        // Constructor arguments follow the column order date, filename, subject, content.
        playlist.add( new PlayListClass(
                cursor.getString(cursor.getColumnIndex("date")),  
                cursor.getString(cursor.getColumnIndex("filename")),
                cursor.getString(cursor.getColumnIndex("subject")),
                cursor.getString(cursor.getColumnIndex("content")))           
                );
    }
    cursor.close();
    close();
    }catch (Exception e) {
    }
    // If any step throws, the exception is dropped and the list is returned as it stands: possibly
    // partly filled, or null if no call got far enough to build it.
    return playlist;
}
}
