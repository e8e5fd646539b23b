/*
 * Stand-in for the Wearable MessageApi: keeps each message sent over the link as its target
 * node id and path.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageApi {

    /** Sent messages, oldest first: node id to path. */
    public final List<Map.Entry<String, String>> sentMessages =
            new CopyOnWriteArrayList<Map.Entry<String, String>>();

    public interface SendMessageResult {
    }

    /** A client that is not connected sends nothing; the link answers at once. */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        if (client.isConnected()) {
            sentMessages.add(new AbstractMap.SimpleImmutableEntry<String, String>(nodeId, path));
        }
        final SendMessageResult result = new SendMessageResult() {
        };
        return () -> result;
    }
}
