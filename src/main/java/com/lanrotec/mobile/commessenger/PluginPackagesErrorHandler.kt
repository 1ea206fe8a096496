/*
 * Error consumer for the plugin package lookup. Each failure is logged as an error under
 * PluginFlow, and then ComMessenger.reloadPluginIndex is called.
 */
package com.lanrotec.mobile.commessenger

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

object PluginPackagesErrorHandler : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        onFindPluginPackagesError(t)
    }

    fun onFindPluginPackagesError(t: Throwable) {
        KLog.e("PluginFlow",
                "getPlugIndex error:  findPluginPackages error: $t")
        ComMessenger.reloadPluginIndex()
    }
}
