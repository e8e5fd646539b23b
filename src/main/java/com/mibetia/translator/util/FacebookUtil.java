/*
 * Static helpers that mark the app as activated or deactivated for Facebook app event logging,
 * each passing the Facebook app id read from string resources through StaticContextApplication.
 */
package com.mibetia.translator.util;

import android.content.Context;

import com.mibetia.translator.R;
import com.mibetia.translator.StaticContextApplication;
import com.facebook.appevents.AppEventsLogger;

public final class FacebookUtil {

    private FacebookUtil() {
    }

    public static void activateApp(Context context) {
        AppEventsLogger.activateApp(context, StaticContextApplication.getStaticString(R.string.facebook_app_id));
    }

    public static void deactivateApp(Context context) {
        AppEventsLogger.deactivateApp(context, StaticContextApplication.getStaticString(R.string.facebook_app_id));
    }

}
