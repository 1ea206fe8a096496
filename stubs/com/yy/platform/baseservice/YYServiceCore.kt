/*
 * Stand-in for the YY service SDK's entry point. It opens no network connection and does not use
 * the server address the app gives: each core is a session of the in-process backend stand-in
 * (svcbackend.SvcBackend). One core per process, as with the SDK: a new one closes the previous.
 */
package com.yy.platform.baseservice

import android.content.Context

object YYServiceCore {

    private var current: b_2? = null

    @JvmStatic
    fun a(context: Context, appId: Long, areaCode: String, options: b.c, statusListener: c_2.a): b_2 {
        synchronized(this) {
            current?.close()
            val core = b_2(appId, options.a()?.a(), statusListener)
            current = core
            return core
        }
    }

    /** The id the backend gave this process's connection; 0 before there is one. */
    @JvmStatic
    fun getInstId(): Int = current?.instId ?: 0
}
