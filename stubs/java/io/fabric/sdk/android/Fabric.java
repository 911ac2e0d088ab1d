/* Stand-in for Fabric's Fabric: starting the crash-report service only logs the kits given. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) Log.i(TAG, "kit started: " + kit.getClass().getName());
        // Each call returns a new object. Fabric's own with returns one shared instance.
        return new Fabric();
    }
}
