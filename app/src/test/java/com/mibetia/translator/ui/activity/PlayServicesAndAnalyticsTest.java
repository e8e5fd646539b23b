/*
 * Checks MainActivity's link to Play services through the shared client that
 * com.mibetia.translator.entity.GoogleApiClient hands out, along with the analytics, Facebook and
 * HockeyApp setup done at start. Each test builds a fresh activity after TestSupport.reset and
 * after clearing the default exception handler. Connection failures are passed to the activity's
 * callbacks as ConnectionResult objects built by the failure helper, and the tests check the
 * resolution request, the error dialog fragment tagged "errorDialog" and the connection state
 * across pause, restart, finish and recreate.
 */
package com.mibetia.translator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mibetia.translator.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The Play services link, phone side, and the analytics and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesAndAnalyticsTest {

    /**
     * Error codes and the suspension cause, under the names Play services uses for these values.
     */
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int SERVICE_MISSING = 1;
    private static final int CAUSE_NETWORK_LOST = 2;

    private ActivityController<MainActivity> mMain;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Cleared before the activity starts, so the handler checked later must have been
        // installed by this start.
        Thread.setDefaultUncaughtExceptionHandler(null);
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mMain.get();
    }

    private static GoogleApiClient client() {
        // The app's class shares its simple name with the imported library type, so it is written
        // out in full.
        return com.mibetia.translator.entity.GoogleApiClient.getClient();
    }

    private ConnectionResult failure(int errorCode, boolean resolvable) {
        // Only a resolvable failure carries a PendingIntent; otherwise the resolution is null.
        PendingIntent resolution = resolvable ? PendingIntent.getActivity(mActivity, 0,
                new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE) : null;
        return new ConnectionResult(errorCode, resolution);
    }

    @Test
    public void startConnectsOneSharedClientThatReconnectsAndAFinishingPauseDisconnects() {
        GoogleApiClient client = client();
        // The start leaves the client connected, and a restart keeps the same instance.
        assertTrue(client.isConnected());
        mMain.pause().stop().restart().resume();
        assertSame(client, client());

        client.disconnect();
        // A suspension after a disconnect connects the client again.
        mActivity.onGoogleApiConnectionSuspended(CAUSE_NETWORK_LOST);
        assertTrue(client.isConnected());

        // A plain pause keeps the client connected; only a pause while finishing disconnects it.
        mMain.pause();
        assertTrue(client.isConnected());
        mActivity.finish();
        mMain.resume().pause();
        assertFalse(client.isConnected());
    }

    @Test
    public void aFailureStartsItsResolutionOnceAndOneWithoutShowsTheErrorUntilOk() {
        // A resolvable failure starts its resolution with request code 1000; a second failure
        // while that one is pending starts nothing new.
        mActivity.onGoogleApiConnectionFailed(failure(SIGN_IN_REQUIRED, true));
        ShadowActivity.IntentSenderRequest resolution = shadowOf(mActivity).getLastIntentSenderRequest();
        assertEquals(1000, resolution.requestCode);
        mActivity.onGoogleApiConnectionFailed(failure(SIGN_IN_REQUIRED, true));
        assertSame(resolution, shadowOf(mActivity).getLastIntentSenderRequest());

        // A result for request 1000 ends the pending resolution, so the unresolvable failure then
        // shows the error dialog and starts no new resolution.
        mActivity.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        mActivity.onGoogleApiConnectionFailed(failure(SERVICE_MISSING, false));
        mActivity.getFragmentManager().executePendingTransactions();
        DialogFragment error = (DialogFragment) mActivity.getFragmentManager().findFragmentByTag("errorDialog");
        assertTrue(error.getDialog().isShowing());
        assertSame(error.getDialog(), ShadowDialog.getLatestDialog());
        assertSame(resolution, shadowOf(mActivity).getLastIntentSenderRequest());

        // Once OK is pressed, the dialog is not shown again after a restart.
        TestSupport.press((AlertDialog) error.getDialog(), DialogInterface.BUTTON_POSITIVE);
        mMain.pause().stop().restart().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRecreatedScreenTakesOverTheSharedClientsFailures() {
        // After recreate, the failure recorded on the shared client is shown as the error dialog
        // by the new activity when it restarts.
        mMain.recreate();
        mActivity = mMain.get();
        GoogleApiClient.sLinkFailure = failure(SERVICE_MISSING, false);
        client().disconnect();
        mMain.pause().stop().restart().resume();
        mActivity.getFragmentManager().executePendingTransactions();
        assertTrue(mActivity.getFragmentManager().findFragmentByTag("errorDialog") != null);
    }

    @Test
    public void startSendsAnalyticsAndRegistersFacebookAndHockeyApp() {
        // Analytics hits are read from the GAV3 log tag: a screen view for MainActivity and a
        // Languages event labelled with the pair "es - en".
        List<String> hits = ShadowLog.getLogsForTag("GAV3").stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(hits.stream().anyMatch(hit -> hit.contains("&cd=MainActivity") && hit.contains("&t=appview")));
        assertTrue(hits.stream().anyMatch(hit -> hit.contains("&ea=Languages") && hit.contains("&el=es - en")));
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("net.hockeyapp.android.ExceptionHandler",
                Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        // Destroys the activity at the end of the test.
        mMain.pause().stop().destroy();
    }
}
