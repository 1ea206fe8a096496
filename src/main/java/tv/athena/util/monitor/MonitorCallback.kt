package tv.athena.util.monitor

/**
 * 用于上报监控数据
 */
interface MonitorCallback {
    /**
     * 上报点
     */
    fun onRequest(key: Int, message: String, label: String)

    /**
     * 监控数据上报（成功或失败）
     */
    fun onResponse(key: Int, message: String, label: String)
}
