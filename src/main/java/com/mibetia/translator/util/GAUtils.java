/*
 * Returns the Google Analytics tracker for the fixed tracking code, using the application context
 * held by StaticContextApplication.
 */
package com.mibetia.translator.util;

import com.mibetia.translator.StaticContextApplication;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class GAUtils {
    public static final String GA_CODE = "UA-XXXXXXXX-X";

    public static Tracker getGATracker() {
        return GoogleAnalytics.getInstance(StaticContextApplication.getAppContext()).getTracker(GA_CODE);
    }
}
