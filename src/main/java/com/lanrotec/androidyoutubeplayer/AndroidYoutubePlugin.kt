/*
 * Registers the "android_youtube_player" platform view factory with Flutter only when the
 * registrar's activity is HomeActivity. Any other activity, or a null one, leaves the view
 * unregistered and the stored registrar unchanged. An accepted registrar is kept in the
 * companion's public registrar field.
 */
package com.lanrotec.androidyoutubeplayer

import android.app.Activity
import io.flutter.plugin.common.PluginRegistry

class AndroidYoutubePlugin {
    companion object {
        var registrar: PluginRegistry.Registrar? = null

        @JvmStatic
        fun register(registrar1: PluginRegistry.Registrar) {
            val activity: Activity? = registrar1.activity()
            if (activity?.javaClass?.name != "com.lanrotec.mobile.home.HomeActivity") {
                return
            }
            this.registrar = registrar1
            val platformViewRegistry = registrar1.platformViewRegistry()
            val messenger = registrar1.messenger()
            platformViewRegistry.registerViewFactory("android_youtube_player", YoutubePlatformViewFactory(messenger))

        }
    }
}
