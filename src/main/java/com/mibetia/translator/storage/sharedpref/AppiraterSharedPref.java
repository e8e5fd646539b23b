/*
 * Decides whether to show a prompt. It keeps a start counter, the last-seen version code, a
 * last-notified time and a never flag in the "APPIRATER_PREF" file. Each shouldNotify call counts
 * one start and may reset the counters, so it should run once per start. Once never() is called,
 * shouldNotify returns false without touching the counters.
 */
package com.mibetia.translator.storage.sharedpref;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mibetia.translator.StaticContextApplication;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class AppiraterSharedPref extends BaseSharedPref {

    private static final int MIN_DAYS = 3;
    private static final int MIN_START_COUNT = 10;
    private static final String PREF = "APPIRATER_PREF";
    private static final String START_COUNTER = "START_COUNTER";
    private static final String VERSION_CODE = "VERSION_CODE";
    private static final String LAST_NOTIFIED = "LAST_NOTIFIED";
    private static final String NEVER = "NEVER";

    public AppiraterSharedPref() {
        super(PREF);
    }

    public boolean shouldNotify() {
        if (getBoolean(NEVER, false)) {
            return false;
        }
        int savedVersionCode = getInt(VERSION_CODE);
        int currentVersionCode = 0;
        try {
            PackageInfo pinfo =
                    StaticContextApplication.getAppContext().
                            getPackageManager().
                            getPackageInfo(StaticContextApplication.getAppContext().
                                    getPackageName(), 0);
            currentVersionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }

        // When a newer version code is found, the counter and the clock restart. If the package
        // lookup failed, currentVersionCode stays 0 and is never greater than the stored value,
        // which also defaults to 0.
        if (currentVersionCode > savedVersionCode) {
            set(VERSION_CODE, currentVersionCode);
            set(LAST_NOTIFIED, System.currentTimeMillis());
            set(START_COUNTER, 0);
        }

        // The start is counted before the check, so the tenth call after a reset sees 10.
        int startCounter = getInt(START_COUNTER) + 1;
        set(START_COUNTER, startCounter);
        long lastNotified = getLong(LAST_NOTIFIED, 0);
        // With no stored time, the clock starts now, so days is 0 on that call.
        if (lastNotified == 0) {
            lastNotified = System.currentTimeMillis();
            set(LAST_NOTIFIED, lastNotified);
        }
        int days = Days.daysBetween(new DateTime(lastNotified),
                new DateTime(System.currentTimeMillis())).getDays();

        // Both limits must hold. For example, 12 starts after only 2 whole days gives false, and
        // the counter keeps growing; the first start on day 3 or later then returns true.
        boolean result = startCounter >= MIN_START_COUNT
                && days >= MIN_DAYS;
        // After a true result, the next prompt again needs 10 more starts and 3 more days.
        if (result) {
            set(LAST_NOTIFIED, System.currentTimeMillis());
            set(START_COUNTER, 0);
        }
        return result;
    }

    public void never() {
        set(NEVER, true);
    }

}
