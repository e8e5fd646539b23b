/*
 * Stand-in for the Wearable MessageEvent: a message that arrived from a node of the link.
 */
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    String getSourceNodeId();
}
