/*
 * Stand-in for the registrant the Flutter tool generates from the app's Flutter plugins (not in the
 * tree): the app's one plugin, the YouTube player view (AndroidYoutubePlugin).
 */
package io.flutter.plugins;

import com.lanrotec.androidyoutubeplayer.AndroidYoutubePlugin;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        AndroidYoutubePlugin.register(registry.registrarFor("com.lanrotec.androidyoutubeplayer.AndroidYoutubePlugin"));
    }
}
