/*
 * Builds ISvcService for the axis: each buildAxisPoint call returns a new ServiceEntry.
 */
package tv.athena.service.api

import tv.athena.core.axis.AxisBuilder
import tv.athena.service.config.ServiceEntry

class `ISvcService$$AxisBinder` : AxisBuilder<ISvcService> {
    override fun buildAxisPoint(clazz: Class<ISvcService>): ISvcService = ServiceEntry()
}
