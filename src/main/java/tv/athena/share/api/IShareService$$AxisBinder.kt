/*
 * Builds IShareService for the axis: each buildAxisPoint call returns a new ShareServiceImpl.
 */
package tv.athena.share.api

import tv.athena.core.axis.AxisBuilder
import tv.athena.share.impl.ShareServiceImpl

class `IShareService$$AxisBinder` : AxisBuilder<IShareService> {
    override fun buildAxisPoint(clazz: Class<IShareService>): IShareService = ShareServiceImpl()
}
