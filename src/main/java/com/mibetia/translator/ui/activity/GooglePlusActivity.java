package com.mibetia.translator.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.mibetia.translator.StaticContextApplication;
import com.mibetia.translator.ui.fragment.ErrorDialogFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

/**
 * Super activity for use of Google Play Services.
 */
public class GooglePlusActivity extends IabActivity {
    /**
     * Google Play Services request sign in code.
     */
    private static final int RC_SIGN_IN = 1000;
    /**
     * Google Play Services resolve error code.
     */
    private static final int RC_RESOLVE_ERROR = 1001;

    /**
     * Indicate that an Intent is currently being processed for connection of Google Play Services.
     */
    private boolean mIntentInProgress;
    /**
     * Connection callbacks object of Google Play Services.
     */
    private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(android.os.Bundle connectionHint) {
            onGoogleApiConnected(connectionHint);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            onGoogleApiConnectionSuspended(cause);
        }
    };
    /**
     * On connection failed listener of Google Play Services client.
     */
    private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // Failures that arrive after the activity has begun finishing are dropped, so no
            // resolution UI is launched from a closing activity.
            if (!isFinishing()) {
                onGoogleApiConnectionFailed(result);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        connect();
    }

    @Override
    protected void onPause() {
        // If the activity is about to finish, disconnect here.
        if (isFinishing()) {
            disconnect();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The shared client outlives this activity, so its callbacks are taken back while it is
        // stopped; connect registers them again on start.
        GoogleApiClient client = com.mibetia.translator.entity.GoogleApiClient.getClient();
        client.unregisterConnectionCallbacks(mConnectionCallbacks);
        client.unregisterConnectionFailedListener(mConnectionFailedListener);
        super.onStop();
    }

    /* --------------------------------------------------------------------------------
     * Google API connect/disconnect methods
     * -------------------------------------------------------------------------------- */
    /**
     * Connect to Google Play Services.
     */
    public void connect() {
        // The client is held in a shared holder, so every activity subclass reuses one instance
        // and it is built only once, from the application context; each started activity
        // registers its own callbacks on it.
        GoogleApiClient client = com.mibetia.translator.entity.GoogleApiClient.getClient();
        if (client == null) {
            client = new GoogleApiClient.Builder(StaticContextApplication.getAppContext())
                    .addConnectionCallbacks(mConnectionCallbacks)
                    .addOnConnectionFailedListener(mConnectionFailedListener).addApi(Wearable.API)
                    .build();
            com.mibetia.translator.entity.GoogleApiClient.setClient(client);
        }
        client.registerConnectionCallbacks(mConnectionCallbacks);
        client.registerConnectionFailedListener(mConnectionFailedListener);

        // Reconnecting is skipped while a connect is pending or done, so calling connect from each
        // onStart does not restart an active connection.
        if (!client.isConnecting() && !client.isConnected()) {
            client.reconnect();
        }
    }

    /**
     * Disconnect Google Play Services.
     */
    public void disconnect() {
        GoogleApiClient client = com.mibetia.translator.entity.GoogleApiClient.getClient();
        // A client that was never created or is not connected is left alone.
        if (client != null && client.isConnected()) {
            client.disconnect();
        }
    }

    /* --------------------------------------------------------------------------------
     * Product activity callback methods
     * -------------------------------------------------------------------------------- */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // The superclass handles the billing request code first, and this then checks only the
        // Google Play Services request codes.
        handleResult(requestCode, responseCode, intent);
    }

    /**
     * Handle activity result, esp. from the resolution started in
     * {@link #onGoogleApiConnectionFailed(ConnectionResult)}.
     *
     * @param requestCode
     *            The request code which the activity result belongs to.
     * @param responseCode
     *            The response code which the activity result belongs to.
     * @param intent
     *            The returned intent by the activity.
     */
    private synchronized void handleResult(int requestCode, int responseCode, Intent intent) {
        // Request code for sign in
        if (requestCode == RC_SIGN_IN) {
            // A sign-in result clears the in-progress flag whatever its outcome, so the next
            // connection failure can start another resolution.
            mIntentInProgress = false;
            // Request code for error resolution
        } else if (requestCode == RC_RESOLVE_ERROR) {
            mIntentInProgress = false;
            if (responseCode == RESULT_OK) {
                // This branch assumes connect has already stored a client in the holder; a null
                // client here would throw.
                GoogleApiClient client = com.mibetia.translator.entity.GoogleApiClient.getClient();
                // Make sure the app is not already connected or attempting to connect
                if (!client.isConnecting() && !client.isConnected()) {
                    client.reconnect();
                }
            }
        }
    }

    /* --------------------------------------------------------------------------------
     * Google API callback methods
     * -------------------------------------------------------------------------------- */
    /**
     * Callback method forwarded by the connection callbacks when the Google API client is
     * connected with success.
     *
     * @param connectionHint
     *            {@link GoogleApiClient.ConnectionCallbacks#onConnected(Bundle)}
     */
    public void onGoogleApiConnected(Bundle connectionHint) {

    }

    /**
     * Callback method forwarded by the connection callbacks when the Google API client is
     * suspended.
     *
     * @param cause
     *            {@link GoogleApiClient.ConnectionCallbacks#onConnectionSuspended(int)}
     */
    public void onGoogleApiConnectionSuspended(int cause) {
        GoogleApiClient client = com.mibetia.translator.entity.GoogleApiClient.getClient();
        // A suspended client is reconnected right away; like the error path, this expects the
        // holder to hold a client.
        client.reconnect();
    }

    /**
     * Callback method forwarded by the connection failed listener when the connection to
     * Google API client is failed.
     *
     * @param result
     *            {@link GoogleApiClient.OnConnectionFailedListener#onConnectionFailed(ConnectionResult)}
     */
    public void onGoogleApiConnectionFailed(ConnectionResult result) {
        GoogleApiClient client;

        // Another Intent is running
        if (mIntentInProgress) {
            // While a resolution is running, further failures are only logged, so two resolution
            // screens never stack.
            Log.e("", "Intent is already in progress");

            // Try to solve the problem if it has a resolution
        } else if (result.hasResolution()) {
            try {
                mIntentInProgress = true;
                // The resolution result comes back under RC_SIGN_IN, which clears the flag in
                // handleResult but does not reconnect.
                result.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, the flag is cleared and a new
                // connection attempt is made.
                mIntentInProgress = false;
                client = com.mibetia.translator.entity.GoogleApiClient.getClient();
                client.reconnect();
            }

            // No resolution available
        } else {
            // With no resolution, the flag stays set, so later failures are only logged until a
            // sign-in result or an error dialog dismissal clears it.
            mIntentInProgress = true;
            showErrorDialog(result.getErrorCode(), RC_RESOLVE_ERROR);
        }
    }

    /**
     * Show an error dialog for connecting to Google Play Services failed.
     *
     * @param errorCode
     *            Error code from Google.
     * @param requestCode
     *            Request code for calling process.
     */
    protected void showErrorDialog(int errorCode, int requestCode) {
        Bundle args = new Bundle();
        args.putInt(ErrorDialogFragment.EXTRA_ERROR_CODE, errorCode);
        args.putInt(ErrorDialogFragment.EXTRA_REQUEST_CODE, requestCode);

        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the dialog clears the flag so a later failure can try a resolution
                // again.
                mIntentInProgress = false;
            }
        });
        dialogFragment.show(getFragmentManager(), "errorDialog");
    }
}
