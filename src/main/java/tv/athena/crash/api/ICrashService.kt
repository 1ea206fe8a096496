package tv.athena.crash.api

/**
 * 奔溃日志组件
 */
interface ICrashService {
    /**
     * 获取配置类
     */
    fun getConfig(): ICrashConfig
}
