/*
 * Plain stand-in for android-youtube-player 10.x (not served), under the name the app's code uses:
 * the player's listener (ready, API change, state, error, video id, current second, duration, quality).
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a_2

interface d {
    fun a(youTubePlayer: a_2)
    fun b(youTubePlayer: a_2)
    fun a(youTubePlayer: a_2, state: PlayerConstants.PlayerState)
    fun a(youTubePlayer: a_2, error: PlayerConstants.PlayerError)
    fun a(youTubePlayer: a_2, videoId: String)
    fun a(youTubePlayer: a_2, second: Float)
    fun b(youTubePlayer: a_2, duration: Float)
    fun a(youTubePlayer: a_2, playbackQuality: PlayerConstants.PlaybackQuality)
}
