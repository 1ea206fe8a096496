package com.lanrotec.mobile.home.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanrotec.mobile.home.channel.ToggleEvent
import io.flutter.plugins.GeneratedPluginRegistrant
import io.flutter.view.FlutterView
import tv.athena.core.event.EventBus

/**
 * The Videos tab: the Flutter page of the videos, on which the app's plugins are registered with
 * HomeActivity as their host, so the page can embed the YouTube player view
 * (android_youtube_player). It follows the tab selection (setPlaying) and leaves full screen on
 * back (ToggleEvent(false) shows the tab bar again).
 */
class VideosFragment : Fragment() {
    var isPlaying = false
        private set

    var flutterView: FlutterView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = FlutterView(requireActivity())
        GeneratedPluginRegistrant.registerWith(view.pluginRegistry)
        flutterView = view
        return view
    }

    override fun onDestroyView() {
        flutterView?.destroy()
        flutterView = null
        super.onDestroyView()
    }

    fun setPlaying(playing: Boolean) {
        isPlaying = playing
    }

    fun exitFullscreen() {
        EventBus.post(ToggleEvent(false))
    }
}
