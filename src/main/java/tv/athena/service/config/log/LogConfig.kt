/*
 * Supplies a new LogPrinter from a and an empty string from b.
 */
package tv.athena.service.config.log

class LogConfig : com.yy.platform.baseservice.b.b {
    override fun a(): com.yy.platform.baseservice.b.b.a? {
        return LogPrinter()
    }

    override fun b(): String {
        return ""
    }
}
