package tv.athena.share.api

/**
 * Configuration returned by IShareService.getConfig(); init() starts sharing.
 */
interface IShareConfig {

    /**
     * 初始化 Athena Share：安装分享实现。
     *
     **/
    fun init(): Boolean
}
