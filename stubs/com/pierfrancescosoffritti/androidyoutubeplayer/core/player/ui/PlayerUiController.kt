/*
 * Plain stand-in for android-youtube-player 10.x (not served): the player's controls; f(show) and
 * a(show) are the two show…(Boolean) switches the app calls, kept as the controls' state.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.ui

class PlayerUiController {
    var youTubeButtonShown = true
        private set
    var uiShown = true
        private set

    fun f(show: Boolean): PlayerUiController {
        youTubeButtonShown = show
        return this
    }

    fun a(show: Boolean): PlayerUiController {
        uiShown = show
        return this
    }
}
