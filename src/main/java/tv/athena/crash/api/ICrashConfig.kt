package tv.athena.crash.api

/**
 * 奔溃日志配置类
 */
interface ICrashConfig {
    /**
     * 设置GUid
     */
    fun setGuid(guid: String): ICrashConfig

    /**
     * 设置业务监听后发送给后台的额外信息
     */
    fun addExtInfo(extInfo: Map<String, String>): ICrashConfig

    /**
     * 设置appId上报给后台
     */
    fun setAppId(appId: String): ICrashConfig
}
