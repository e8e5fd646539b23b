/*
 * Stand-in for Fabric's kit loader, a crash reporting service that is not rebuilt here: it
 * logs the kits it is given and starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "Kit " + kit.getClass().getSimpleName() + " stands in, reports nothing");
        }
        return new Fabric();
    }
}
