/*
 * Gives access to the third-party configuration.
 */
package tv.athena.thirdparty.api

/**
 * 第三方平台能力
 */
interface IThirdPartyService {
    fun getConfig(): IThirdPartyConfig
}
