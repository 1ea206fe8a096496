/*
 * Error consumer that only forwards to logError, which logs the throwable as a warning under the
 * RxExt tag.
 */
package com.lanrotec.mobile.commessenger

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

object RemindStatusErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(t: Throwable) {
        KLog.w("RxExt", "error: $t")
    }
}
