package tv.athena.share.api

/**
 * Athena分享服务对外暴露的能力(IShareService)
 */
interface IShareService {

    /**
     * 获取Share的配置信息。
     *
     **/
    fun getConfig(): IShareConfig
}
