/*
 * Plain stand-in for android-youtube-player 10.x's view (not served; the real one plays in a
 * WebView through youtube.com's IFrame API): a device that plays nothing. Once in a window it
 * reports its player ready; the player reports the states a video goes through when it is loaded
 * (PLAYING from the start second), paused (PAUSED), played (PLAYING) and sought (the second). Its
 * full-screen button (the child tagged "fullscreen") enters or leaves full screen and tells the
 * full-screen listeners. Names as the app's code uses them: a(listener) adds a listener, b() is
 * "is full screen", a() leaves full screen.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views

import android.arch.lifecycle.LifecycleObserver
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a.c
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a.d
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a_2
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.ui.PlayerUiController

class YouTubePlayerView(context: Context) : FrameLayout(context), LifecycleObserver {
    val playerUiController = PlayerUiController()
    private val listeners = ArrayList<d>()
    private val fullScreenListeners = ArrayList<c>()
    private var fullScreen = false
    private var ready = false
    var videoId: String? = null
        private set

    private val player = object : a_2 {
        override fun a(videoId: String, startSeconds: Float) {
            this@YouTubePlayerView.videoId = videoId
            listeners.toList().forEach { it.a(this, videoId) }
            a(startSeconds)
            state(PlayerConstants.PlayerState.PLAYING)
        }

        override fun a(second: Float) = listeners.toList().forEach { it.a(this, second) }
        override fun a() = state(PlayerConstants.PlayerState.PLAYING)
        override fun b() = state(PlayerConstants.PlayerState.PAUSED)
        private fun state(state: PlayerConstants.PlayerState) = listeners.toList().forEach { it.a(this, state) }
    }

    init {
        addView(View(context).apply {
            tag = "fullscreen"
            setOnClickListener { if (fullScreen) a() else enterFullScreen() }
        }, LayoutParams(96, 96))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!ready) {
            ready = true
            post { listeners.toList().forEach { it.a(player) } }
        }
    }

    fun a(listener: d): Boolean = listeners.add(listener)

    fun a(listener: c): Boolean = fullScreenListeners.add(listener)

    fun b(): Boolean = fullScreen

    fun a() {
        if (!fullScreen) return
        fullScreen = false
        fullScreenListeners.toList().forEach { it.b() }
    }

    private fun enterFullScreen() {
        fullScreen = true
        fullScreenListeners.toList().forEach { it.a() }
    }

    fun release() {
        listeners.clear()
        fullScreenListeners.clear()
    }
}
