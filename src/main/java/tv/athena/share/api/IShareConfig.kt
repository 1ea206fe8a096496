package tv.athena.share.api

/**
 * Configuration returned by IShareService.getConfig(), reporting whether sharing is turned on.
 */
interface IShareConfig {

    /**
     * 获取Athena Share现在是否是启用状态。
     *
     **/
    fun isEnabled(): Boolean
}
