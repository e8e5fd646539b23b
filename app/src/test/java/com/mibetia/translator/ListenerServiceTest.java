/*
 * Checks that ListenerService, on a message whose path carries source language, target language
 * and text separated by bars, translates the text and sends the result back to the node that sent
 * it. The reply is read from the MessageApi list that TestSupport.reset empties before each test.
 */
package com.mibetia.translator;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.AbstractMap;

/** A watch message is translated with Google and sent back to its node. */
@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {

    @Before
    public void setUp() throws Exception {
        // Clears the sent-message list and restores the services address, so the first entry read
        // below can only come from this test.
        TestSupport.reset();
    }

    @Test
    public void translatesTheMessageAndRepliesToTheSendingNode() throws Exception {
        // The service is created through Robolectric so that its onCreate runs before any message
        // arrives.
        ListenerService service = Robolectric.buildService(ListenerService.class).create().get();
        // Only the path and the source node id are given, and they are all that the reply below is
        // checked against.
        service.onMessageReceived(new MessageEvent() {
            @Override
            public String getPath() {
                return "en|es|good morning";
            }

            @Override
            public String getSourceNodeId() {
                return "watch";
            }
        });
        // The reply is sent asynchronously, so the main looper is run until a message appears;
        // after 10 s the wait fails with an AssertionError.
        TestSupport.waitFor(() -> !Wearable.MessageApi.sentMessages.isEmpty());
        // Each sent message is recorded as a pair of the target node id and the text, so the pair
        // compares both the node and the translation.
        assertEquals(new AbstractMap.SimpleImmutableEntry<>("watch", "buenos días"),
                Wearable.MessageApi.sentMessages.get(0));
    }
}
