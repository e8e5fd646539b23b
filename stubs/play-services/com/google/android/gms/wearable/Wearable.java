/*
 * Stand-in for the Wearable data layer of Google Play services, which is not served here: a
 * device link that keeps its connected nodes (none until a test connects one) and the messages
 * sent over it.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
    public static final Api API = new Api();
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();

    private Wearable() {
    }
}
