/*
 * Tracks purchase state in "INAPP_PREF" as two flags: whether purchase data has arrived and
 * whether the product is bought. The combined queries report nothing until data has arrived.
 * Setters and queries lock on the same instance, so a query reads both flags without a set from
 * another thread through this object landing between them. A separate start counter drives a
 * periodic prompt.
 */
package com.mibetia.translator.storage.sharedpref;

public class InAppSharedPref extends BaseSharedPref {

    private static final String TAG = "InAppSharedPref";

    private static InAppSharedPref mInstance;

    private static final String PREF = "INAPP_PREF";
    private static final String BOUGHT = "BOUGHT";
    private static final String DATA_ARRIVED = "DATA_ARRIVED";
    private static final String NOTIFY_STARTS = "NOTIFY_STARTS";

    private static final int SHOULD_NOTIFY_STARTS = 15;

    public static InAppSharedPref getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new InAppSharedPref();
            }
            return mInstance;
        }
    }

    public InAppSharedPref() {
        super(PREF);
    }

    private boolean isBought() {
        return getBoolean(BOUGHT, false);
    }

    public void setBought(boolean bought) {
        // Uses the same lock as isNotBought and isReadyAndBought.
        synchronized (this) {
            set(BOUGHT, bought);
        }
    }

    private boolean isDataArrived() {
        return getBoolean(DATA_ARRIVED, false);
    }

    public void setDataArrived() {
        synchronized (this) {
            set(DATA_ARRIVED, true);
        }
    }

    /**
     * Data has arrived and product is not bought
     */
    public boolean isNotBought() {
        synchronized (this) {
            return isDataArrived() && !isBought();
        }
    }

    /**
     * Data has arrived and product is bought
     */
    public boolean isReadyAndBought() {
        synchronized (this) {
            return isDataArrived() && isBought();
        }
    }

    /**
     * Counts starts; returns true on every SHOULD_NOTIFY_STARTS-th call
     */
    public boolean shouldNotify() {
        boolean retVal = false;
        // Starting from 0, calls 1 to 14 store 1 to 14 and return false. The 15th stores 0 and
        // returns true, so the cycle repeats.
        int starts = getInt(NOTIFY_STARTS) + 1;
        if (starts == SHOULD_NOTIFY_STARTS) {
            retVal = true;
            starts = 0;
        }
        set(NOTIFY_STARTS, starts);
        return retVal;
    }
}
