package com.lanrotec.androidyoutubeplayer.fullscreen

import android.app.Activity
import android.view.View
import com.lanrotec.mobile.home.channel.ToggleEvent
import tv.athena.core.event.EventBus

/**
 * Full screen for the host activity of the player: hideViews hides the system bars and the host's
 * tab bar (ToggleEvent(true)), showViews brings both back.
 */
class ImmersiveModeHelper(private val activity: Activity?) {

    fun hideViews() {
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        EventBus.post(ToggleEvent(true))
    }

    fun showViews() {
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        EventBus.post(ToggleEvent(false))
    }
}
