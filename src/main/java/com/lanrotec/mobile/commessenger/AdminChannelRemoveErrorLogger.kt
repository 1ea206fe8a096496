/*
 * Logs errors handed to it as an RxJava Consumer at debug level under the "RxExt" tag; accept
 * casts its input to Throwable first.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.klog.api.KLog
import io.reactivex.functions.Consumer

/**
 *@className：AdminChannelRemoveErrorLogger
 */
object AdminChannelRemoveErrorLogger : Consumer<Any> {
    override fun accept(t: Any) {
        logError((t as Throwable))
    }

    fun logError(it: Throwable) {
        KLog.d("RxExt", "error: $it")
    }
}
