package tv.athena.klog.hide.util

import tv.athena.klog.api.KLog
import tv.athena.klog.hide.impl.LogConfig
import tv.athena.klog.hide.impl.LogPrinter

/**
 * Starts the file logging and hands KLog the printer that writes to it.
 */
object LogBootstrap {

    fun start() {
        LogConfig.start()
        KLog.printer = LogPrinter()
    }
}
