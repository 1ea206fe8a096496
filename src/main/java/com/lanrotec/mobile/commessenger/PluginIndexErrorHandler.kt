/*
 * Handles an error from the plugin index request. It logs the message and falls back to
 * ComMessenger.checkLoadDefaultLocal; accept casts its input to Throwable.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.klog.api.KLog
import io.reactivex.functions.Consumer

object PluginIndexErrorHandler:Consumer<Any>{
    fun handlePluginIndexError(e: Throwable) {
        KLog.a("PluginFlow", "getPlugIndex error: " + e.message)
        ComMessenger.checkLoadDefaultLocal()
    }

    override fun accept(t: Any?) {
        handlePluginIndexError(t as Throwable)
    }
}
