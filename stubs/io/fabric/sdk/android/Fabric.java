/*
 * Stand-in for Fabric (crash reporting is not served). with() only writes each kit it is given to
 * android.util.Log under the tag "Fabric"; nothing is reported anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "kit " + kit.getClass().getSimpleName());
        }
    }
}
