package com.fentezo.hagotv.hiido.api

import com.fentezo.hagotv.hiido.impl.HiidoImpl
import tv.athena.core.axis.AxisBuilder

class `IHiido$$AxisBinder` : AxisBuilder<IHiido> {
    override fun buildAxisPoint(clazz: Class<IHiido>): IHiido = HiidoImpl()
}
