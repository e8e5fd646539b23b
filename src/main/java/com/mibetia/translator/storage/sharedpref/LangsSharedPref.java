/*
 * Keeps the left and right language choices in "LANGS". Each choice is stored as the hash code of
 * the language id, not the id itself. Setting a side also updates that side's list of recent
 * languages: ids joined by ';', most recent first, at most MAX_LATEST entries.
 */
package com.mibetia.translator.storage.sharedpref;

import com.mibetia.translator.entity.sqlite.Lang;

public class LangsSharedPref extends BaseSharedPref {

    private static final String TAG = "LangsSharedPref";

    public static final int MAX_LATEST = 5;

    private static LangsSharedPref mInstance;

    private static final String PREF = "LANGS";
    private static final String LEFT = "LEFT";
    private static final String RIGHT = "RIGHT";
    private static final String LAST_LANGS_LEFT = "LAST_LANGS_LEFT";
    private static final String LAST_LANGS_RIGHT = "LAST_LANGS_RIGHT";

    public static LangsSharedPref getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new LangsSharedPref();
            }
            return mInstance;
        }
    }

    public LangsSharedPref() {
        super(PREF);
    }

    public int getLeft() {
        return getInt(LEFT);
    }

    public void setLeft(Lang lang) {
        set(LEFT, lang.getId().hashCode());
        addLastLang(lang, false);
    }

    public int getRight() {
        return getInt(RIGHT);
    }

    public void setRight(Lang lang) {
        set(RIGHT, lang.getId().hashCode());
        addLastLang(lang, true);
    }

    public String getLastLangsLeft() {
        return getString(LAST_LANGS_LEFT);
    }

    public String getLastLangsRight() {
        return getString(LAST_LANGS_RIGHT);
    }

    /**
     * Rebuilds the recent list with the new id in front. It copies up to MAX_LATEST - 1 other
     * entries in order and drops any match ignoring case. For example, stored "a;b;c;d;e" with new
     * id "c" becomes "c;a;b;d;e", and with new id "f" becomes "f;a;b;c;d".
     */
    private void addLastLang(Lang lang, boolean right) {
        String lastLangsString;
        if (right) {
            lastLangsString = getLastLangsRight();
        } else {
            lastLangsString = getLastLangsLeft();
        }
        String[] lastLangs;
        if (lastLangsString != null) {
            lastLangs = lastLangsString.split(";");
        } else {
            lastLangs = new String[]{};
        }
        StringBuilder builder = new StringBuilder();
        int j = 0;
        for (int i = 0; i < lastLangs.length && j < MAX_LATEST - 1; i++) {
            if (!lastLangs[i].equalsIgnoreCase(lang.getId())) {
                if (j > 0) {
                    builder.append(';');
                }
                builder.append(lastLangs[i]);
                j++;
            }
        }
        // The separator is added only when other ids were kept, so a first entry is stored as the
        // bare id.
        builder.insert(0, lang.getId() + (j == 0 ? "" : ";"));
        set(right ? LAST_LANGS_RIGHT : LAST_LANGS_LEFT, builder.toString());
    }
}
