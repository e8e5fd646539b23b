/*
 * Stand-in for the Google Analytics v3 tracker: each hit goes to the log under the tag
 * "GAV3" instead of the analytics server.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.i("GAV3", mTrackingId + " " + hit);
    }
}
