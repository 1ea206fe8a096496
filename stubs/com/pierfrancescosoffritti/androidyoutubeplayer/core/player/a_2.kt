/*
 * Plain stand-in for android-youtube-player 10.x (not served), under the name the app's code uses:
 * the player (a(videoId, start) loads a video, a(second) seeks, a() plays, b() pauses).
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player

interface a_2 {
    fun a(videoId: String, startSeconds: Float)
    fun a(second: Float)
    fun a()
    fun b()
}
