/*
 * Plain stand-in for android-youtube-player 10.x (not served), under the name the app's code uses:
 * the listener whose callbacks do nothing until overridden.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a_2

abstract class a : d {
    override fun a(youTubePlayer: a_2) {}
    override fun b(youTubePlayer: a_2) {}
    override fun a(youTubePlayer: a_2, state: PlayerConstants.PlayerState) {}
    override fun a(youTubePlayer: a_2, error: PlayerConstants.PlayerError) {}
    override fun a(youTubePlayer: a_2, videoId: String) {}
    override fun a(youTubePlayer: a_2, second: Float) {}
    override fun b(youTubePlayer: a_2, duration: Float) {}
    override fun a(youTubePlayer: a_2, playbackQuality: PlayerConstants.PlaybackQuality) {}
}
