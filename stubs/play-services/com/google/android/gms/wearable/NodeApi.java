/*
 * Stand-in for the Wearable NodeApi: the nodes connected to this device's link.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NodeApi {

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }

    /** The nodes on the link; a paired device is added here. */
    public final List<Node> connectedNodes = new CopyOnWriteArrayList<Node>();

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = new ArrayList<Node>(connectedNodes);
        final GetConnectedNodesResult result = () -> nodes;
        return () -> result;
    }
}
