package com.mibetia.translator.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mibetia.translator.util.Utils;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

/**
 * Activity for use of HockeyApp service.
 */
public class AppHockeyActivity extends Activity {
    /**
     * Application identity for HockeyApp service.
     */
    private static final String APP_ID = "YOUR_HOCKEYAPP_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Update checks are registered only when the app is debuggable, so release builds never
        // call UpdateManager.
        if (Utils.isDebuggable(this)) {
            checkForUpdates();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Crash registration runs on every start, not just on create, so it also happens when the
        // activity returns from the background.
        checkForCrashes();
    }

    /**
     * Check for App updates.
     */
    private void checkForUpdates() {
        UpdateManager.register(this, APP_ID);
    }

    /**
     * Check for App crashes.
     */
    private void checkForCrashes() {
        CrashManager.register(this, APP_ID);
    }
}
