// Stand-in for Fabric (the crash reporting kits' starter, not served here): writes which kits it
// is given to Logcat and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "with " + Arrays.toString(kits));
    }
}
