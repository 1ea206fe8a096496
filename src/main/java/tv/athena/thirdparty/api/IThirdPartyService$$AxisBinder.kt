package tv.athena.thirdparty.api

import tv.athena.core.axis.AxisBuilder
import tv.athena.thirdparty.impl.ThirdPartyServiceImpl

class `IThirdPartyService$$AxisBinder` : AxisBuilder<IThirdPartyService> {
    /**
     * Each call returns a new ThirdPartyServiceImpl, and clazz is never read.
     */
    override fun buildAxisPoint(clazz: Class<IThirdPartyService>): IThirdPartyService {
        return ThirdPartyServiceImpl()
    }
}
