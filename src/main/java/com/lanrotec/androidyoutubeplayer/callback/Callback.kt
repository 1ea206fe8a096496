/*
 * Declares two parameterless notifications, one for loading and one for ready, which implementers
 * must both supply.
 */
package com.lanrotec.androidyoutubeplayer.callback

interface Callback {
    fun onLoading()
    fun onReady()
}
