/*
 * Declares GET and POST requests whose outcome is reported through IHttpCallback.
 */
package tv.athena.thirdparty.http.api

import tv.athena.core.axis.AxisBuilder
import tv.athena.thirdparty.http.impl.HttpImpl

interface IHttp {
    fun requestGet(targetUrl: String, callback: IHttpCallback)

    fun requestPost(targetUrl: String, postParams: Map<String, String>, callback: IHttpCallback)
}

// Builds the IHttp implementation for Axis
class `IHttp$$AxisBinder` : AxisBuilder<IHttp> {
    /**
     * Returns a new HttpImpl on each call.
     */
    override fun buildAxisPoint(clazz: Class<IHttp>): IHttp {
        return HttpImpl()
    }
}
