/*
 * Builds ILogService for the axis: each buildAxisPoint call returns a new LogService.
 */
package tv.athena.klog.api

import tv.athena.core.axis.AxisBuilder
import tv.athena.klog.hide.LogService

class `ILogService$$AxisBinder` : AxisBuilder<ILogService> {
    override fun buildAxisPoint(clazz: Class<ILogService>): ILogService = LogService()
}
