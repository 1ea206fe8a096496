/*
 * Logs any ping Completable error as a debug line rather than rethrowing it.
 */
package com.lanrotec.mobile.home.data

import io.reactivex.functions.Consumer

internal object PingErrorConsumer: Consumer<Throwable> {
    override fun accept(e: Throwable) {
        logPingError(e)
    }

    fun logPingError(e: Throwable) {
        tv.athena.klog.api.KLog.d("RemotePingDataSource", "ping error: $e")
    }
}
