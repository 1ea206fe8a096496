package tv.athena.thirdparty.impl

import tv.athena.thirdparty.api.IThirdPartyConfig
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * The products whose SDKs start with the app; init starts them and installs the third-party
 * login behind ThirdPartyManager.
 */
internal object ThirdPartyConfig : IThirdPartyConfig {

    private var products: List<ThirdPartyProduct> = emptyList()

    override fun withProducts(products: List<ThirdPartyProduct>): IThirdPartyConfig {
        this.products = products
        return this
    }

    override fun init(): Boolean {
        ThirdPartyImpl.init(products)
        return true
    }
}
