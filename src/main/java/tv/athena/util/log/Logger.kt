/*
 * Logging contract that AthenaLog forwards to when one is installed; implementations format
 * arguments and evaluate the message lambda themselves.
 */
package tv.athena.util.log

/**
 * 统一日志接口
 */
interface Logger {
    fun v(tag: String, format: String, vararg args: Any?)

    fun i(tag: String, format: String, vararg args: Any?)

    fun d(tag: String, format: String, vararg args: Any?)

    fun e(tag: String, format: String, throwable: Throwable?, vararg args: Any?)

    /**
     * The message is passed as a lambda.
     */
    fun e(tag: String, message: () -> Any, throwable: Throwable?)
}
