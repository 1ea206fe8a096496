package tv.athena.klog.api

import android.util.Log
import tv.athena.util.format.formatSafely

/**
 * The app's log facade. Every level takes a message that may be a format with its arguments; a
 * Throwable given as the last argument is logged with its stack trace. It works before any set-up
 * and writes to android.util.Log; once the log service has started, also to its printer (files).
 */
object KLog {

    @JvmStatic
    var printer: ILog? = null

    @JvmStatic
    fun verbose(tag: String?, msg: String?, vararg args: Any?) = print(Log.VERBOSE, tag, msg, args)

    @JvmStatic
    fun d(tag: String?, msg: String?, vararg args: Any?) = print(Log.DEBUG, tag, msg, args)

    @JvmStatic
    fun debug(tag: String?, msg: String?, vararg args: Any?) = print(Log.DEBUG, tag, msg, args)

    @JvmStatic
    fun i(tag: String?, msg: String?, vararg args: Any?) = print(Log.INFO, tag, msg, args)

    @JvmStatic
    fun info(tag: String?, msg: String?, vararg args: Any?) = print(Log.INFO, tag, msg, args)

    @JvmStatic
    fun log(tag: String?, msg: String?, vararg args: Any?) = print(Log.INFO, tag, msg, args)

    @JvmStatic
    fun b(tag: String?, msg: String?, vararg args: Any?) = print(Log.INFO, tag, msg, args)

    @JvmStatic
    fun w(tag: String?, msg: String?, vararg args: Any?) = print(Log.WARN, tag, msg, args)

    @JvmStatic
    fun warn(tag: String?, msg: String?, vararg args: Any?) = print(Log.WARN, tag, msg, args)

    @JvmStatic
    fun e(tag: String?, msg: String?, t: Throwable? = null, vararg args: Any?) =
        print(Log.ERROR, tag, msg, args, t ?: args.lastOrNull() as? Throwable)

    @JvmStatic
    fun error(tag: String?, msg: String?, vararg args: Any?) = print(Log.ERROR, tag, msg, args)

    @JvmStatic
    fun a(tag: String?, msg: String?, vararg args: Any?) = print(Log.ERROR, tag, msg, args)

    private fun print(priority: Int, tag: String?, msg: String?, args: Array<out Any?>,
                      t: Throwable? = args.lastOrNull() as? Throwable) {
        var text = (msg ?: "").formatSafely(*args)
        if (t != null) {
            text += "\n" + Log.getStackTraceString(t)
        }
        Log.println(priority, tag ?: "KLog", text)
        printer?.let {
            when (priority) {
                Log.VERBOSE -> it.v(tag ?: "KLog", "%s", text)
                Log.DEBUG -> it.d(tag ?: "KLog", "%s", text)
                Log.INFO -> it.i(tag ?: "KLog", "%s", text)
                Log.WARN -> it.w(tag ?: "KLog", "%s", text)
                else -> it.e(tag ?: "KLog", "%s", null, text)
            }
        }
    }
}
