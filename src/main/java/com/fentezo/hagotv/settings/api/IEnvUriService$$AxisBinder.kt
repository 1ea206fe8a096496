package com.fentezo.hagotv.settings.api

import com.fentezo.hagotv.settings.impl.EnvUriServiceImpl
import tv.athena.core.axis.AxisBuilder

class `IEnvUriService$$AxisBinder` : AxisBuilder<IEnvUriService> {
    override fun buildAxisPoint(clazz: Class<IEnvUriService>): IEnvUriService = EnvUriServiceImpl()
}
