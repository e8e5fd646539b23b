/*
 * Defines the TRANSLATION table's name and columns and creates it through TableBuilder when
 * Android first creates core.db. The TRANSLATION enum's constant names are the column names, and
 * Db uses them in every query, insert and update.
 */
package com.mibetia.translator.storage.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public final static String TABLENAME_TRANSLATION = "TRANSLATION";

    /**
     * Constant names double as SQL column names, so renaming one renames the column in both the
     * schema and Db's queries.
     */
    public enum TRANSLATION {
        ID,
        TRANSLATION_TYPE,
        LANG_FROM,
        LANG_TO,
        SOURCE,
        RESULT,
        RESULT_TIMESTAMP,
        FROM_RIGHT
    }

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "core.db";

    public DBHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createTranslation(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createTranslation(SQLiteDatabase db)
    {
        // The statement built here begins "CREATE TABLE TRANSLATION(ID INTEGER PRIMARY KEY
        // AUTOINCREMENT, TRANSLATION_TYPE TEXT NOT NULL" and ends "FROM_RIGHT INTEGER NOT NULL);";
        // ID gets no separate PRIMARY KEY clause because it is autoincrement.
        TableBuilder tb = new TableBuilder(TABLENAME_TRANSLATION);

        tb.addColumnDef(TRANSLATION.ID, TableBuilder.DATA_TYPE.INTEGER)
                .setPrimaryKey().setAutoIncrement();
        tb.addColumnDef(TRANSLATION.TRANSLATION_TYPE, TableBuilder.DATA_TYPE.TEXT)
                .setNotNull();
        tb.addColumnDef(TRANSLATION.LANG_FROM, TableBuilder.DATA_TYPE.TEXT)
                .setNotNull();
        tb.addColumnDef(TRANSLATION.LANG_TO, TableBuilder.DATA_TYPE.TEXT)
                .setNotNull();
        tb.addColumnDef(TRANSLATION.SOURCE, TableBuilder.DATA_TYPE.TEXT)
                .setNotNull();
        tb.addColumnDef(TRANSLATION.RESULT, TableBuilder.DATA_TYPE.TEXT)
                .setNotNull();
        tb.addColumnDef(TRANSLATION.RESULT_TIMESTAMP, TableBuilder.DATA_TYPE.INTEGER)
                .setNotNull();
        tb.addColumnDef(TRANSLATION.FROM_RIGHT, TableBuilder.DATA_TYPE.INTEGER)
                .setNotNull();

        BaseDb.executeWithLog(tb.toString(), db);
    }

}
