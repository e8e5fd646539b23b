/*
 * Stores the chosen translator type in "TRANSLATOR_TYPE" by enum ordinal, through a lazily created
 * shared instance.
 */
package com.mibetia.translator.storage.sharedpref;

import com.mibetia.translator.async.TranslateTask;

public class TranslatorTypeSharedPref extends BaseSharedPref {

    private static final String TAG = "TranslatorTypeSharedPref";

    private static TranslatorTypeSharedPref mInstance;

    private static final String PREF = "TRANSLATOR_TYPE";
    private static final String TRANSLATOR = "TRANSLATOR";

    public static TranslatorTypeSharedPref getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new TranslatorTypeSharedPref();
            }
            return mInstance;
        }
    }

    public TranslatorTypeSharedPref() {
        super(PREF);
    }

    public TranslateTask.TranslatorType getTranslatorType() {
        // A missing key reads as ordinal 0, the first constant. Reordering the constants changes
        // what stored values mean, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        return TranslateTask.TranslatorType.values()[getInt(TRANSLATOR)];
    }

    public void setTranslatorType(TranslateTask.TranslatorType translatorType) {
        set(TRANSLATOR, translatorType.ordinal());
    }
}
