/*
 * Each call builds a new HiidoServiceImpl as the IHiidoService implementation.
 */
package tv.athena.hiido.api

import tv.athena.core.axis.AxisBuilder
import tv.athena.hiido.impl.HiidoServiceImpl

class `IHiidoService$$AxisBinder` : AxisBuilder<IHiidoService> {
    override fun buildAxisPoint(clazz: Class<IHiidoService>): IHiidoService = HiidoServiceImpl()
}
