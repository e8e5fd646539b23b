/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: names an error code and shows it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    private static final String[] ERRORS = {"SUCCESS", "SERVICE_MISSING",
            "SERVICE_VERSION_UPDATE_REQUIRED", "SERVICE_DISABLED", "SIGN_IN_REQUIRED",
            "INVALID_ACCOUNT", "RESOLUTION_REQUIRED", "NETWORK_ERROR", "INTERNAL_ERROR"};

    private GooglePlayServicesUtil() {
    }

    public static String getErrorString(int errorCode) {
        return errorCode >= 0 && errorCode < ERRORS.length ? ERRORS[errorCode] : "UNKNOWN_ERROR_CODE";
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(getErrorString(errorCode))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
