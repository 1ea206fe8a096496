/*
 * Plain stand-in for android-youtube-player 10.x (not served), under the name the app's code uses:
 * the full-screen listener (a() entered, b() left).
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a

interface c {
    fun a()
    fun b()
}
