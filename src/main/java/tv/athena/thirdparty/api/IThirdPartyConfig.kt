/*
 * Configures which third-party products are set up before use.
 */
package tv.athena.thirdparty.api

/**
 * 第三方平台的参数配置
 */
interface IThirdPartyConfig {
    fun init(): Boolean
    fun withProducts(products: List<ThirdPartyProduct>): IThirdPartyConfig
}
