package com.lanrotec.mobile.chatroom.viewmodel

import tv.athena.klog.api.a

/**
 * Error callback for enter-room decoding. It passes the throwable text to a.d under the "RxExt"
 * tag and never rethrows.
 */
object EnterRoomErrorLogger {
    fun logError(e: Throwable) {
        a.d("RxExt", "error: ${e.toString()}")
    }
}
