/*
 * Reports a failed enter-room decode by logging it at debug level under RxExt.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import tv.athena.klog.api.KLog

object EnterRoomErrorLogger {
    fun logError(e: Throwable) {
        KLog.d("RxExt", "error: ${e.toString()}")
    }
}
