/*
 * Builds the IHttpService axis point by returning a new HttpServiceImpl on each buildAxisPoint
 * call.
 */
package tv.athena.http.api

import tv.athena.core.axis.AxisBuilder
import tv.athena.http.HttpServiceImpl

class `IHttpService$$AxisBinder` : AxisBuilder<IHttpService> {
    override fun buildAxisPoint(clazz: Class<IHttpService>): IHttpService {
        return HttpServiceImpl()
    }
}
