package com.mibetia.translator.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import com.mibetia.translator.StaticContextApplication;

/**
 * Holds only static helpers; the private constructor prevents instances.
 */
public final class Utils {

    /**
     * Dims a pressed view while the finger is on it, and lets the touch go on to the click
     * listener.
     */
    public static final View.OnTouchListener TOUCH_LISTENER = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Cancel restores the alpha too, or a touch taken over by a scroll would leave the
                // view dimmed.
                v.setAlpha(0.5f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        }
    };

    private Utils() {
    }

    public static boolean isDebuggable(Context context) {
        // This is the manifest's debuggable flag, not a build-time constant.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The versionName of the manifest, or an empty string when the package can't be read.
     */
    public static String getVersionName() {
        Context context = StaticContextApplication.getAppContext();
        try {
            // versionName is null when the manifest sets none. Only an unreadable package gives
            // the empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
