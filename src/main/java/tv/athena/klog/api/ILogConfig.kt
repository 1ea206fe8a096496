package tv.athena.klog.api

/**
 * KLog's file logging settings: set before start().
 */
interface ILogConfig {

    fun setTagPrefix(processTag: String): ILogConfig

    fun setPrintLevel(printLevel: Int): ILogConfig

    fun setWriteLevel(writeLevel: Int): ILogConfig

    fun start()
}
