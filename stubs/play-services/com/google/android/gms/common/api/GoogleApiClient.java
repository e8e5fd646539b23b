/*
 * Stand-in for Google Play services' GoogleApiClient, which is not served here. A client connects
 * at once and tells its callbacks, unless a test has taken the device link down, when a connection
 * fails with that error and tells the failure listeners.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final CopyOnWriteArrayList<ConnectionCallbacks> mCallbacks =
                new CopyOnWriteArrayList<ConnectionCallbacks>();
        private final CopyOnWriteArrayList<OnConnectionFailedListener> mFailedListeners =
                new CopyOnWriteArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks, mFailedListeners);
        }
    }

    /** The error every connection fails with while the device link is down; null while it is up. */
    public static volatile ConnectionResult sLinkFailure;

    private final CopyOnWriteArrayList<ConnectionCallbacks> mCallbacks;
    private final CopyOnWriteArrayList<OnConnectionFailedListener> mFailedListeners;
    private volatile boolean mConnected;

    private GoogleApiClient(CopyOnWriteArrayList<ConnectionCallbacks> callbacks,
            CopyOnWriteArrayList<OnConnectionFailedListener> failedListeners) {
        mCallbacks = callbacks;
        mFailedListeners = failedListeners;
    }

    /** A listener already registered is not added twice; a connected client tells it at once. */
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        if (mCallbacks.addIfAbsent(callbacks) && mConnected) {
            callbacks.onConnected(null);
        }
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        mCallbacks.remove(callbacks);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        mFailedListeners.addIfAbsent(listener);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        mFailedListeners.remove(listener);
    }

    public boolean isConnecting() {
        return false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void reconnect() {
        ConnectionResult failure = sLinkFailure;
        if (failure != null) {
            mConnected = false;
            for (OnConnectionFailedListener listener : mFailedListeners) {
                listener.onConnectionFailed(failure);
            }
            return;
        }
        mConnected = true;
        for (ConnectionCallbacks callbacks : mCallbacks) {
            callbacks.onConnected(null);
        }
    }

    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        ConnectionResult failure = sLinkFailure;
        if (failure != null) {
            return failure;
        }
        mConnected = true;
        return new ConnectionResult(ConnectionResult.SUCCESS, null);
    }

    public void disconnect() {
        mConnected = false;
    }
}
