package tv.athena.klog.api

import android.util.Log

/**
 * The log levels, in order (android.util.Log's priorities).
 */
object LogLevel {

    @JvmStatic
    fun verbose(): Int = Log.VERBOSE

    @JvmStatic
    fun debug(): Int = Log.DEBUG

    @JvmStatic
    fun info(): Int = Log.INFO

    @JvmStatic
    fun warn(): Int = Log.WARN

    @JvmStatic
    fun error(): Int = Log.ERROR
}
