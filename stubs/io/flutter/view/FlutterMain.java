/*
 * Plain stand-in for the Flutter engine's loader (not served; the engine is native): the start-up
 * call. It remembers that initialisation was asked for; no engine is loaded here.
 */
package io.flutter.view;

import android.content.Context;

public final class FlutterMain {
    private static boolean sInitialized;

    private FlutterMain() {
    }

    public static void startInitialization(Context applicationContext) {
        sInitialized = true;
    }
}
