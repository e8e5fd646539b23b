/*
 * Single shared access object for the TRANSLATION history table, built on BaseDb's helper and
 * database handle. getInstance creates it lazily with the application context and reopens the
 * database whenever it is closed, so callers get a usable handle. Each insert trims the table to
 * the newest rows, getTranslations rebuilds Translation objects in ID order with languages
 * resolved through LangCache, and deleteHistory raises a refresh flag that readers poll with
 * isRefreshNecessary and clear with setRefreshNecessary.
 */
package com.mibetia.translator.storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.mibetia.translator.StaticContextApplication;
import com.mibetia.translator.entity.cache.LangCache;
import com.mibetia.translator.entity.sqlite.Translation;

import java.util.ArrayList;
import java.util.List;

public class Db extends BaseDb {

    private final static String TAG = "Db";

    /**
     * Row cap used by deleteOlds; positions start at 0 and only those above this value are
     * deleted, so 31 rows remain.
     */
    private final static int MAX_TRANSLATIONS = 30;

    /**
     * Raised by deleteHistory; read and written only under the instance lock.
     */
    private boolean mRefreshNecessary;

    private static Db mInstance = null;

    public Db(Context ctx) {
        this.mHelper = new DBHelper(ctx);
    }

    public static Db getInstance() {
        // Locking on the TAG string constant acts as a class-wide lock, so two threads cannot both
        // create an instance; checkIfOpened runs on every call so a handle closed by close() is
        // reopened.
        synchronized (TAG) {
            if (mInstance == null){
                mInstance = new Db(StaticContextApplication.getAppContext());
            }
            mInstance.checkIfOpened();
            return mInstance;
        }
    }

    public void checkIfOpened(){
        synchronized (this) {
            if (mDatabase == null || !mDatabase.isOpen()){
                openForWrite();
            }
        }
    }

    public void insertTranslation(Translation translation) {
        Log.d(TAG, "insertTranslation");
        ContentValues values = new ContentValues();
        values.put(DBHelper.TRANSLATION.TRANSLATION_TYPE.name(), translation.getTranslatorType().name());
        values.put(DBHelper.TRANSLATION.LANG_FROM.name(), translation.getLangFrom().getId());
        values.put(DBHelper.TRANSLATION.LANG_TO.name(), translation.getLangTo().getId());
        values.put(DBHelper.TRANSLATION.SOURCE.name(), translation.getSource());
        values.put(DBHelper.TRANSLATION.RESULT.name(), translation.getResult());
        values.put(DBHelper.TRANSLATION.RESULT_TIMESTAMP.name(), translation.getResultTimestamp());
        values.put(DBHelper.TRANSLATION.FROM_RIGHT.name(), translation.isFromRight()?1:0);

        // The row ID returned by insert is copied into the entity so later updateTranslation or
        // deleteTranslation calls can target this row.
        long translationId = mDatabase.insert(DBHelper.TABLENAME_TRANSLATION, null, values);
        translation.setId(translationId);

        // Trimming after the insert keeps the new row, which has the highest ID, among the kept
        // ones.
        deleteOlds();
    }

    /** Saves a re-translated entry's new source and result in its row. */
    public void updateTranslation(Translation translation) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.TRANSLATION.SOURCE.name(), translation.getSource());
        values.put(DBHelper.TRANSLATION.RESULT.name(), translation.getResult());
        // Only SOURCE and RESULT change; the enum constant's string form is its name, so the
        // clause reads "ID = ?".
        mDatabase.update(DBHelper.TABLENAME_TRANSLATION, values, DBHelper.TRANSLATION.ID + " = ?", new String[]{String.valueOf(translation.getId())});
    }

    public void deleteTranslation(long id){
        mDatabase.delete(DBHelper.TABLENAME_TRANSLATION, DBHelper.TRANSLATION.ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteHistory(){
        mDatabase.delete(DBHelper.TABLENAME_TRANSLATION, null, null);
        setRefreshNecessary(true);
    }

    private void deleteOlds(){
        int i = 0;
        // IDs descend, so index i counts rows from newest; with 40 rows, i runs 0 to 39 and rows
        // 31 to 39, the nine oldest, are deleted.
        Cursor c = mDatabase.query(DBHelper.TABLENAME_TRANSLATION, new String[]{DBHelper.TRANSLATION.ID.name()}
                , null, null, null, null, DBHelper.TRANSLATION.ID.name()+" DESC");
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext(), i++) {
            if (i > MAX_TRANSLATIONS)
                mDatabase.delete(DBHelper.TABLENAME_TRANSLATION, DBHelper.TRANSLATION.ID.name()+" = ? ", new String[]{String.valueOf(c.getInt(0))});
        }
        c.close();
    }

    /**
     * Return {@link List} of translations from table TRANSLATION in Db
     */
    public List<Translation> getTranslations() {
        List<Translation> list = new ArrayList<Translation>();
        Cursor c  = mDatabase.query(DBHelper.TABLENAME_TRANSLATION
                , new String[]{
                    DBHelper.TRANSLATION.ID.name(),
                    DBHelper.TRANSLATION.LANG_FROM.name(),
                    DBHelper.TRANSLATION.LANG_TO.name(),
                    DBHelper.TRANSLATION.SOURCE.name(),
                    DBHelper.TRANSLATION.RESULT.name(),
                    DBHelper.TRANSLATION.FROM_RIGHT.name(),
                    DBHelper.TRANSLATION.RESULT_TIMESTAMP.name(),
                }
                , null,null,null,null, DBHelper.TRANSLATION.ID.name());

        Translation tran;
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            tran = new Translation();
            tran.setId(c.getInt(0));
            // Languages are stored as their IDs and resolved here by the stored string's hashCode
            // through LangCache; TRANSLATION_TYPE is not read back.
            tran.setLangFrom(LangCache.getInstance().getByHashCode(c.getString(1).hashCode()));
            tran.setLangTo(LangCache.getInstance().getByHashCode(c.getString(2).hashCode()));
            tran.setSource(c.getString(3));
            tran.setResult(c.getString(4));
            tran.setFromRight(c.getInt(5) != 0);
            tran.setResultTimestamp(c.getLong(6));
            list.add(tran);
        }
        c.close();
        return list;

    }

    public boolean isRefreshNecessary() {
        synchronized (this){
            return mRefreshNecessary;
        }
    }

    public void setRefreshNecessary(boolean refreshNecessary) {
        synchronized (this){
            mRefreshNecessary = refreshNecessary;
        }
    }
}
