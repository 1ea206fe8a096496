package com.lanrotec.mobile.home.viewmodel

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

/**
 * Handle exceptions when deserialize sendChatMessageAddCountMsg msg from byte array
 */
object AddCountErrorConsumer : Consumer<Throwable> {
    /**
     * Only logs under the shared RxExt tag; the failed message is dropped.
     */
    override fun accept(error: Throwable) {
        logError(error)
    }

    private fun logError(error: Throwable) {
        KLog.error("RxExt", "error: $error")
    }
}
