package tv.athena.util.stats

/**
 * Hands the framework's statistics to the StatisCallback; while none is set they are dropped, as
 * ReportMonitor does with its monitor data.
 */
object TaskDispatcher {

    var callback: StatisCallback? = null

    /** A count under uri: the count goes in as the value of countName. */
    @JvmStatic
    fun reportCount(key: Int, uri: String, countName: String, count: Long) {
        callback?.reportMap(uri, mapOf(countName to count.toInt()), emptyMap(), emptyMap())
    }

    /** A duration under uri with its return code. */
    @JvmStatic
    fun reportReturnCode(key: Int, uri: String, time: Long, code: String) {
        callback?.report(key, uri, time, code)
    }

    @JvmStatic
    fun reportStatisticContent(key: String, counter: Map<String, Int>, value: Map<String, Long>, logInfo: Map<String, String>) {
        callback?.reportMap(key, counter, value, logInfo)
    }
}
