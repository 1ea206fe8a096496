/*
 * Filters and formats log calls, then passes them to LogWriter with empty file and method names, a
 * zero position and the calling thread's id. Verbose, debug and info calls are checked by
 * isLevelEnabled against LogConfig's print level. Warn and error calls are never filtered here.
 */
package tv.athena.klog.hide.impl

import android.util.Log
import tv.athena.klog.api.ILog
import tv.athena.klog.api.LogLevel
import tv.athena.klog.hide.writer.LogWriter
import tv.athena.util.format.formatSafely

class LogPrinter : ILog {

    /**
     * Compares against the print level only, not the write level, and treats any level other than
     * verbose, debug or info as enabled. For example, a debug call passes only when the print
     * level is at most LogLevel.debug().
     */
    private fun isLevelEnabled(logLevel: Int): Boolean {
        val printLevel = LogConfig.getPrintLevel()
        return when {
            logLevel == LogLevel.verbose() -> printLevel <= LogLevel.verbose()
            logLevel == LogLevel.debug() -> printLevel <= LogLevel.debug()
            logLevel == LogLevel.info() -> printLevel <= LogLevel.info()
            else -> true
        }
    }


    /**
     * msg is invoked only when verbose is enabled, so a disabled call never builds its message.
     */
    override fun v(tag: String, msg: () -> Any) {
        if (isLevelEnabled(LogLevel.verbose())) {
            LogWriter.v(tag, "", "", 0, Thread.currentThread().id, msg().toString())
        }
    }

    override fun v(tag: String, format: String, vararg args: Any?) {
        if (isLevelEnabled(LogLevel.verbose())) {
            LogWriter.v(tag, "", "", 0, Thread.currentThread().id, format.formatSafely(*args))
        }
    }

    override fun i(tag: String, format: String, vararg args: Any?) {
        if (isLevelEnabled(LogLevel.info())) {
            LogWriter.i(tag, "", "", 0, Thread.currentThread().id, format.formatSafely(*args))
        }
    }

    override fun d(tag: String, format: String, vararg args: Any?) {
        if (isLevelEnabled(LogLevel.debug())) {
            LogWriter.d(tag, "", "", 0, Thread.currentThread().id, format.formatSafely(*args))
        }
    }

    override fun w(tag: String, format: String, vararg args: Any?) {
        LogWriter.w(tag, "", "", 0, Thread.currentThread().id, format.formatSafely(*args))
    }

    override fun e(tag: String, msg: () -> Any, t: Throwable?) {
        // With a throwable, its stack trace follows the message on a new line, and msg is invoked
        // in both branches.
        LogWriter.e(tag, "", "", 0, Thread.currentThread().id, if (t != null) {
            "${msg().toString()} \nException occurs at ${Log.getStackTraceString(t)} \n"
        } else {
            msg().toString()
        })
    }

    override fun e(tag: String, format: String, t: Throwable?, vararg args: Any?) {
        // The stack trace becomes part of the format string given to formatSafely.
        LogWriter.e(tag, "", "", 0, Thread.currentThread().id,
                (if (t != null) {
                    "$format \nException occurs at ${Log.getStackTraceString(t)}"
                } else {
                    format
                }).formatSafely(*args))
    }

}
