/*
 * Builds ids from android_, the service instance id and an atomic counter starting at 0.
 */
package com.lanrotec.mobile.framework.service

import com.yy.platform.baseservice.YYServiceCore
import java.util.concurrent.atomic.AtomicInteger

object TraceIdGenerator {
    private val counter = AtomicInteger(0)

    fun generateTraceId(): String {
        return "android_" + YYServiceCore.getInstId() + "_" + counter.getAndIncrement()
    }

}
