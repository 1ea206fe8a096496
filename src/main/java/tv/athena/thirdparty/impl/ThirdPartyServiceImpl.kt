package tv.athena.thirdparty.impl

import tv.athena.core.axis.AxisInitializer
import tv.athena.thirdparty.api.IThirdPartyConfig
import tv.athena.thirdparty.api.IThirdPartyService

class ThirdPartyServiceImpl : IThirdPartyService, AxisInitializer {

    override fun initialize() {
    }

    /**
     * Every instance returns the same shared ThirdPartyConfig object.
     */
    override fun getConfig(): IThirdPartyConfig = ThirdPartyConfig
}
