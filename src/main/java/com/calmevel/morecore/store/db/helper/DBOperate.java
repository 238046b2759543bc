/*
 * A singleton SQLiteOpenHelper: init builds the one instance, getInstance hands it out, and the
 * four data methods pass straight to Android's readable or writable database. The SCHEMA
 * statements run only in onCreate, when the database file is first created. init must come before
 * getInstance, which otherwise returns null.
 */
package com.calmevel.morecore.store.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database, opened from the Context that the app hands to init() once.
 * Its schema holds the tables of the stores in store.db.
 */
public class DBOperate extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "morecore.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * ts columns are numeric, so rows order by value. A channel's conversation is kept once per
     * user and space: inserting it again replaces the row.
     */
    private static final String[] SCHEMA = {
            "create table conversation (conversation_json text, user_id text, channel text,"
                    + " space_id text, ts numeric, unique (user_id, channel, space_id) on conflict replace)",
            "create table message (message_json text, user_id text, channel text, ts numeric,"
                    + " message_id text, message_space_id text)",
            "create table draft (_id integer primary key autoincrement, user_id text, draft_id text,"
                    + " content text)",
            "create table topic_read (topic_id text)",
    };

    private static DBOperate instance;

    private DBOperate(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized void init(Context context) {
        // Using the application Context keeps the helper from holding an Activity. Calling init
        // again replaces the instance that getInstance returns.
        instance = new DBOperate(context.getApplicationContext());
    }

    public static synchronized DBOperate getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs the statements in array order. SQLiteOpenHelper calls this step only when the
        // database file does not exist yet.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String sql, String[] args) {
        // Binds args to the ? placeholders in sql. The caller owns the returned Cursor and must
        // close it.
        return getReadableDatabase().rawQuery(sql, args);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 when SQLite rejects the row.
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    public int delete(String table, String where, String[] args) {
        return getWritableDatabase().delete(table, where, args);
    }
}
