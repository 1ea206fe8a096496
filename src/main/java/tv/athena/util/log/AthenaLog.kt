/*
 * Sends log calls to an installable Logger, or to android.util.Log when none is set. Set a Logger
 * with setLogger to take over all output; it then gets the raw format, arguments and message
 * lambda unchanged. The Log fallback formats through formatSafely, so a bad format string or
 * mismatched arguments logs the unformatted text instead of throwing.
 */
package tv.athena.util.log

import android.util.Log
import tv.athena.util.format.formatSafely

object AthenaLog {

    /**
     * Shared by all log methods; null means output goes to android.util.Log.
     */
    private var logger: Logger? = null

    fun setLogger(logger: Logger?) {
        this.logger = logger
    }

    @JvmStatic
    fun v(tag: String, format: String, vararg args: Any?) {
        // A set logger's call returns Unit, which is non-null, so the Elvis fallback runs only
        // when logger is null.
        logger?.v(tag, format, *args) ?: Log.v(tag, format.formatSafely(*args))
    }

    @JvmStatic
    fun i(tag: String, format: String, vararg args: Any?) {
        logger?.i(tag, format, *args) ?: Log.i(tag, format.formatSafely(*args))
    }

    @JvmStatic
    fun d(tag: String, format: String, vararg args: Any?) {
        logger?.d(tag, format, *args) ?: Log.d(tag, format.formatSafely(*args))
    }

    /**
     * The message is passed as a lambda.
     */
    @JvmStatic
    fun e(tag: String, message: () -> Any, throwable: Throwable?) {
        logger?.e(tag, message, throwable)
                ?: if (throwable != null) {
                    Log.e(tag, "${message()} \nException occurs at ${Log.getStackTraceString(throwable)} \n")
                } else {
                    Log.e(tag, message().toString())
                }
    }

    @JvmStatic
    fun e(tag: String, format: String, throwable: Throwable? = null, vararg args: Any?) {
        logger?.e(tag, format, throwable, *args) ?: run {
            var f = format
            if (throwable != null) {
                // The stack trace joins the format string before formatting, so any '%' in it is
                // read as a format specifier.
                f += " \nException occurs at ${Log.getStackTraceString(throwable)}"
            }
            Log.e(tag, f.formatSafely(*args))
        }
    }
}
