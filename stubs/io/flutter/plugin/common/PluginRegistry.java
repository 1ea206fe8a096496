/*
 * Plain stand-in for Flutter's (v1) PluginRegistry (not served): a host hands each plugin a
 * registrar with the activity, the application context, the messenger and the platform-view registry.
 */
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();

        PlatformViewRegistry platformViewRegistry();
    }
}
