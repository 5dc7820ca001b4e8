/*
 * One process-wide SQLite helper for basics.db at schema version 1. The first open creates the
 * record table, and getRecordDao hands out DAOs over the helper's writable database.
 */
package com.dalletor.basics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper {

    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        // The application context is passed so the singleton does not keep an activity alive.
        super(context.getApplicationContext(), "basics.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot each create an instance on the first call.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT, duration TEXT, type TEXT, createTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public RecordDao getRecordDao() {
        // Each call wraps a new DAO around the database that the helper keeps open and returns
        // again.
        return new RecordDao(getWritableDatabase());
    }
}
