package tv.athena.klog.api

/**
 * A log sink: each level takes a format and its arguments; verbose and error also take a message
 * built only when it is written.
 */
interface ILog {

    fun v(tag: String, msg: () -> Any)

    fun v(tag: String, format: String, vararg args: Any?)

    fun i(tag: String, format: String, vararg args: Any?)

    fun d(tag: String, format: String, vararg args: Any?)

    fun w(tag: String, format: String, vararg args: Any?)

    fun e(tag: String, msg: () -> Any, t: Throwable?)

    fun e(tag: String, format: String, t: Throwable?, vararg args: Any?)
}
