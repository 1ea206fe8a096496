/*
 * Logs a debug line when the ping Completable finishes without error.
 */
package com.lanrotec.mobile.home.data

import io.reactivex.functions.Action

internal object PingCompleteAction : Action {
    override fun run() {
        tv.athena.klog.api.KLog.d("RemotePingDataSource", "ping completed")
    }
}
