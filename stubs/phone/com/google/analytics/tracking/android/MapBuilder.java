/*
 * Stand-in for the Google Analytics v3 hit builder: a hit is a map of its parameters.
 */
package com.google.analytics.tracking.android;

import java.util.Map;
import java.util.TreeMap;

public class MapBuilder {

    private final Map<String, String> mHit = new TreeMap<String, String>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    /** The label and the value are left out when null. */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action);
        if (label != null) {
            builder.set("&el", label);
        }
        if (value != null) {
            builder.set("&ev", value.toString());
        }
        return builder;
    }

    public MapBuilder set(String key, String value) {
        mHit.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new TreeMap<String, String>(mHit);
    }
}
