/*
 * Rx error consumer that casts each received value to Throwable and logs it under RxExt.
 */
package com.lanrotec.mobile.commessenger

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

internal object BannedUserErrorLogger : Consumer<Any> {
  override fun accept(t: Any) {
    logError(t as Throwable)
  }
  fun logError(e: Throwable) {
    KLog.error("RxExt", "error: $e")
  }
}
