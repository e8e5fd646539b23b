/*
 * Holds the open helper and the database handle it opens for subclasses, guarding open and close
 * with the instance lock; a subclass must set mHelper before any of them run. executeWithLog
 * writes each raw SQL statement to the debug log and then runs it.
 */
package com.mibetia.translator.storage.sqlite;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BaseDb {

    private final static String TAG = "BaseDb";

    protected SQLiteOpenHelper mHelper;

    protected SQLiteDatabase mDatabase;

    public void openForWrite() throws SQLException {
        synchronized (this)
        {
            mDatabase = mHelper.getWritableDatabase();
        }
    }

    public void openForRead() throws SQLException {
        synchronized (this)
        {
            mDatabase = mHelper.getWritableDatabase();
        }
    }

    public void close() {
        synchronized (this)
        {
            mHelper.close();
        }
    }

    public static void executeWithLog(String sql, SQLiteDatabase db) {
        Log.d(TAG, sql);
        db.execSQL(sql);
    }
}
