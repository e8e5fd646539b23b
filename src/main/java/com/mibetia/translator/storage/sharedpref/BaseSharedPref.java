/*
 * Wraps one private SharedPreferences file, named by the subclass through the constructor. It
 * offers typed getters with defaults and a set overload per type. Each set opens its own editor
 * and commits synchronously, so a run of set calls is several separate writes, not one atomic
 * update.
 */
package com.mibetia.translator.storage.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mibetia.translator.StaticContextApplication;

public class BaseSharedPref {

    private final SharedPreferences sharedPreferences;

    public BaseSharedPref(String pref) {
        sharedPreferences = StaticContextApplication.getAppContext().getSharedPreferences(pref, Context.MODE_PRIVATE);
    }

    protected int getInt(String prefName) {
        // A missing key reads as 0.
        return sharedPreferences.getInt(prefName, 0);
    }

    protected int getInt(String prefName, int defval) {
        return sharedPreferences.getInt(prefName, defval);
    }

    protected String getString(String prefName) {
        // A missing key reads as null.
        return sharedPreferences.getString(prefName, null);
    }

    protected boolean getBoolean(String prefName, boolean defval) {
        return sharedPreferences.getBoolean(prefName, defval);
    }

    protected long getLong(String prefName, long defval) {
        return sharedPreferences.getLong(prefName, defval);
    }

    protected void set(String prefName, int value) {
        Editor editor = sharedPreferences.edit();
        editor.putInt(prefName, value);
        // commit() writes to disk before returning, so a value set here is visible to the next
        // read.
        editor.commit();
    }

    protected void set(String prefName, boolean value) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(prefName, value);
        editor.commit();
    }

    protected void set(String prefName, String value) {
        Editor editor = sharedPreferences.edit();
        editor.putString(prefName, value);
        editor.commit();
    }

    protected void set(String prefName, long value) {
        Editor editor = sharedPreferences.edit();
        editor.putLong(prefName, value);
        editor.commit();
    }
}
