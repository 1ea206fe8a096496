package com.lanrotec.mobile.home.viewmodel

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

/**
 * Handle exceptions when deserialize userIndexMsg msg from byte array
 */
object UserIndexErrorConsumer : Consumer<Throwable> {
    /**
     * Only logs under the shared RxExt tag; the message is dropped.
     */
    override fun accept(error: Throwable) {
        logError(error)
    }

    private fun logError(error: Throwable) {
        KLog.error("RxExt", "error: $error")
    }
}
