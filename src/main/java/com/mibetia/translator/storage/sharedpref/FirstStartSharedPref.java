/*
 * Records in "FIRST_START_PREF" whether the first start has already happened.
 */
package com.mibetia.translator.storage.sharedpref;

public class FirstStartSharedPref extends BaseSharedPref {

    private static final String TAG = "FirstStartSharedPref";

    private static FirstStartSharedPref mInstance;

    private static final String PREF = "FIRST_START_PREF";
    private static final String FIRST_START = "FIRST_START";

    public static FirstStartSharedPref getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new FirstStartSharedPref();
            }
            return mInstance;
        }
    }

    public FirstStartSharedPref() {
        super(PREF);
    }

    public boolean isFirstStart() {
        // Reads true until setFirstStart has been called once.
        return getBoolean(FIRST_START, true);
    }

    public void setFirstStart() {
        set(FIRST_START, false);
        // Also stamps the first-use time, which getDaysSinceFirstUse counts from. Calling this
        // again overwrites that time.
        GASharedPref.getInstance().firstUse();
    }
}
