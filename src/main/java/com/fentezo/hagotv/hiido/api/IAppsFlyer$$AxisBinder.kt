package com.fentezo.hagotv.hiido.api

import com.fentezo.hagotv.hiido.impl.AppsFlyerImpl
import tv.athena.core.axis.AxisBuilder

class `IAppsFlyer$$AxisBinder` : AxisBuilder<IAppsFlyer> {
    override fun buildAxisPoint(clazz: Class<IAppsFlyer>): IAppsFlyer = AppsFlyerImpl()
}
