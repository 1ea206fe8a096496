/*
 * Logs any Throwable at debug level under the RxExt tag, then discards it.
 */
package com.lanrotec.mobile.commessenger

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

object UnbanTxtRoomErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        KLog.d("RxExt", "error: " + e.toString())
    }
}
