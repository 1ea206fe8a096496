/*
 * Plain stand-in for the registrant the Flutter tool generates for an app's plugins (not in the
 * tree): there are no Flutter plugins to register here.
 */
package io.flutter.plugins;

import io.flutter.app.FlutterActivity;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterActivity registry) {
    }
}
