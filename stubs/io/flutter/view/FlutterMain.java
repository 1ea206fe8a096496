/*
 * Plain stand-in for the Flutter engine's loader (not served; the engine is native): the start-up
 * call and where the app's bundle (flutter_assets) lives. It remembers that initialisation was
 * asked for; no engine is loaded here.
 */
package io.flutter.view;

import android.content.Context;

import java.io.File;

public final class FlutterMain {
    private static boolean sInitialized;

    private FlutterMain() {
    }

    public static void startInitialization(Context applicationContext) {
        sInitialized = true;
    }

    /** The folder of the app's Flutter bundle, under the app's private "flutter" folder. */
    public static String findAppBundlePath(Context applicationContext) {
        return new File(applicationContext.getDir("flutter", Context.MODE_PRIVATE), "flutter_assets").getPath();
    }
}
