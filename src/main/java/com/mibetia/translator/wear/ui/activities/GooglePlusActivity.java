package com.mibetia.translator.wear.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mibetia.translator.wear.StaticContextApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

/**
 * Base activity that keeps one shared Wearable client alive while it is started, and routes
 * connection failures through a resolution flow guarded by mIntentInProgress.
 */
public class GooglePlusActivity extends Activity {
    // Request code to use when launching the resolution activity
    private static final int RC_SIGN_IN = 1000;
    // Request code passed along when showing the error for an unresolvable failure
    private static final int RC_RESOLVE_ERROR = 1001;

    /**
     * True while a resolution activity is pending, so repeated connection failures do not start a
     * second one.
     */
    private boolean mIntentInProgress;

    @Override
    protected void onStart() {
        super.onStart();

        connect();
    }

    @Override
    protected void onPause() {

        // The shared client is disconnected only when this activity is really going away, not when
        // it is merely paused or covered.
        if (isFinishing()) {
            disconnect();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        // The shared client outlives this activity, so its callbacks are taken back while it is
        // stopped; connect registers them again on start.
        GoogleApiClient client = com.mibetia.translator.wear.data.GoogleApiClient.getClient();
        client.unregisterConnectionCallbacks(mConnectionCallbacks);
        client.unregisterConnectionFailedListener(mConnectionFailedListener);
        super.onStop();
    }

    public void connect() {
        // The client is stored in a shared holder, so the first activity to connect builds it and
        // later ones reuse it; each started activity registers its own callbacks on it.
        GoogleApiClient client = com.mibetia.translator.wear.data.GoogleApiClient.getClient();
        if (client == null) {
            client = new GoogleApiClient.Builder(StaticContextApplication.getAppContext())
                .addConnectionCallbacks(mConnectionCallbacks)
                .addOnConnectionFailedListener(mConnectionFailedListener)
                .addApi(Wearable.API).build();

            com.mibetia.translator.wear.data.GoogleApiClient.setClient(client);
        }
        client.registerConnectionCallbacks(mConnectionCallbacks);
        client.registerConnectionFailedListener(mConnectionFailedListener);

        // Connecting or connected clients are left alone, so calling connect from every onStart
        // never restarts a live connection.
        if (!client.isConnecting() && !client.isConnected()) {
            client.reconnect();
        }
    }

    public void disconnect() {
        GoogleApiClient client = com.mibetia.translator.wear.data.GoogleApiClient.getClient();
        if (client != null && client.isConnected()) {
            client.disconnect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        handleResult(requestCode, responseCode, intent);
    }

    /**
     * Both request codes clear the in-progress flag; only a successful error result triggers a
     * reconnect here.
     */
    private synchronized void handleResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            mIntentInProgress = false;
        }
        else if (requestCode == RC_RESOLVE_ERROR) {
            mIntentInProgress = false;

            if (responseCode == RESULT_OK) {
                GoogleApiClient client = com.mibetia.translator.wear.data.GoogleApiClient.getClient();
                // This assumes connect already stored a client; with no stored client this line
                // throws.
                if (!client.isConnecting() && !client.isConnected()) {
                    client.reconnect();
                }
            }
        }
    }

    public void onGoogleApiConnected(Bundle connectionHint) {
        // We're connected
    }

    public void onGoogleApiConnectionSuspended(int cause) {
        GoogleApiClient client = com.mibetia.translator.wear.data.GoogleApiClient.getClient();
        client.reconnect();
    }

    public void onGoogleApiConnectionFailed(ConnectionResult result) {

        // A second failure reported while a resolution is pending is logged and dropped.
        if (mIntentInProgress) {
            Log.e("", "Intent is already in progress");
            return;
        }

        if (result.hasResolution()) {
            try {
                mIntentInProgress = true;
                // The result comes back under RC_SIGN_IN, which only clears the flag and does not
                // reconnect.
                result.startResolutionForResult(GooglePlusActivity.this, RC_SIGN_IN);
            }
            catch (IntentSender.SendIntentException e) {
                // When the resolution cannot be launched, the flag is cleared and the connection
                // is retried at once.
                mIntentInProgress = false;

                GoogleApiClient client = com.mibetia.translator.wear.data.GoogleApiClient.getClient();
                client.reconnect();
            }
        }
        else {
            // The flag stays set until a result arrives under RC_RESOLVE_ERROR; showErrorDialog
            // hands that result in itself, since its toast returns none.
            mIntentInProgress = true;
            showErrorDialog(result.getErrorCode(), RC_RESOLVE_ERROR);
        }
    }

    private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle connectionHint) {
            onGoogleApiConnected(connectionHint);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            onGoogleApiConnectionSuspended(cause);
        }
    };

    private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener =
        new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                onGoogleApiConnectionFailed(result);
            }
        };

    protected void showErrorDialog(int errorCode, int requestCode) {
        Toast.makeText(this, GooglePlayServicesUtil.getErrorString(errorCode), Toast.LENGTH_SHORT).show();
        handleResult(requestCode, RESULT_CANCELED, null);
    }
}
