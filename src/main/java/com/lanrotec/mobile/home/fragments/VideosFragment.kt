package com.lanrotec.mobile.home.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lanrotec.mobile.home.channel.ToggleEvent
import tv.athena.core.event.EventBus

/**
 * The Videos tab. Its page (a Flutter page with the YouTube player) comes with the Videos tab's
 * issue; here it is an empty page that follows the tab selection (setPlaying) and leaves full
 * screen on back (ToggleEvent(false) shows the tab bar again).
 */
class VideosFragment : Fragment() {
    var isPlaying = false
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        FrameLayout(inflater.context)

    fun setPlaying(playing: Boolean) {
        isPlaying = playing
    }

    fun exitFullscreen() {
        EventBus.post(ToggleEvent(false))
    }
}
