/*
 * Keeps usage counters in "GA_PREF": characters sent to Google and to Bing, a first-use time, and
 * a use count. The counters are stored as long or int, grow by read-then-write, and default to 0.
 * Days since first use are counted as whole days by Joda-Time.
 */
package com.mibetia.translator.storage.sharedpref;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class GASharedPref extends BaseSharedPref {

    private static final String TAG = "GASharedPref";

    private static GASharedPref mInstance;

    private static final String PREF = "GA_PREF";
    private static final String GOOGLE_CHARACTER_COUNT = "GOOGLE_CHARACTER_COUNT";
    private static final String BING_CHARACTER_COUNT = "BING_CHARACTER_COUNT";
    private static final String FIRST_USE_DATE = "FIRST_USE_DATE";
    private static final String USE_COUNT = "USE_COUNT";

    public static GASharedPref getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new GASharedPref();
            }
            return mInstance;
        }
    }

    public GASharedPref() {
        super(PREF);
    }

    public void firstUse() {
        set(FIRST_USE_DATE, System.currentTimeMillis());
    }

    public int getDaysSinceFirstUse() {
        // With no stored date the start is now, so the result is 0. The days are whole days, so 47
        // hours counts as 1.
        long first = getLong(FIRST_USE_DATE, System.currentTimeMillis());
        return Days.daysBetween(new DateTime(first),
                new DateTime(System.currentTimeMillis())).getDays();
    }

    public void addGoogleCharacterCount(String source) {
        // Null or empty text leaves the count unchanged; otherwise its length is added, so "hello"
        // adds 5.
        if (source == null || source.length() == 0) {
            return;
        }
        long googleCharacterCount = getLong(GOOGLE_CHARACTER_COUNT, 0);
        set(GOOGLE_CHARACTER_COUNT, googleCharacterCount + source.length());
    }

    public void addBingCharacterCount(String source) {
        // Same rule as the Google counter, kept under its own key.
        if (source == null || source.length() == 0) {
            return;
        }
        long bingCharacterCount = getLong(BING_CHARACTER_COUNT, 0);
        set(BING_CHARACTER_COUNT, bingCharacterCount + source.length());
    }

    public long getGoogleCharacterCount() {
        return getLong(GOOGLE_CHARACTER_COUNT, 0);
    }

    public long getBingCharacterCount() {
        return getLong(BING_CHARACTER_COUNT, 0);
    }

    public int getUseCount() {
        return getInt(USE_COUNT);
    }

    /**
     * The first call stores 1, because a missing key reads as 0.
     */
    public void incUseCount() {
        set(USE_COUNT, getInt(USE_COUNT) + 1);
    }
}
