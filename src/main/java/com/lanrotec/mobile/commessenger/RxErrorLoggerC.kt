package com.lanrotec.mobile.commessenger

import io.reactivex.functions.Consumer

/**
 *@className：RxErrorLoggerC
 */
object RxErrorLoggerC : Consumer<Any> {
    /**
     * Meant for onError; a non-Throwable argument throws ClassCastException.
     */
    override fun accept(t: Any) {
        logError((t as Throwable))
    }

    fun logError(it: Throwable) {
        tv.athena.klog.api.a.d("RxExt", "error: $it")
    }
}
