/*
 * Logs errors handed to it as an RxJava Consumer at debug level under the "RxExt" tag, casting the
 * input to Throwable.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.klog.api.KLog
import io.reactivex.functions.Consumer

/**
 *@className：RxErrorLogger
 */
object RxErrorLogger : Consumer<Any> {
    override fun accept(t: Any) {
        logError((t as Throwable))
    }


    fun logError(it: Throwable) {
        KLog.d("RxExt", "error: $it")
    }
}
