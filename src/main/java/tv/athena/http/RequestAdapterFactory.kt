/*
 * Lets service methods whose return type is IRequest or a subtype of it be served by a
 * DirectRequestAdapter, which hands the request back unchanged. Any other return type gets null
 * from create.
 */
package tv.athena.http

import java.lang.reflect.Type
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter
import tv.athena.util.ReflectTypes

/**
 * 输出 DirectRequestAdapter
 *
 * 如果需要针对不同的出参做分类映射或者包装，需要在此进行处理。
 */
class RequestAdapterFactory : RequestAdapter.Factory() {

    override fun create(
        returnType: Type,
        annotations: Array<Annotation>,
        httpService: IHttpService
    ): RequestAdapter<*, IRequest<*>>? {
        // The parameter type from returnType is passed to the adapter.
        if (IRequest::class.java.isAssignableFrom(ReflectTypes.getRawType(returnType))) {
            val responseType = ReflectTypes.getParameterType(returnType)
            return DirectRequestAdapter(
                responseType
            )
        }
        return null
    }
}

class DirectRequestAdapter(private val type: Type) : RequestAdapter<Any?, IRequest<*>> {
    /**
     * Returns the same request, so no wrapping or mapping happens here.
     */
    override fun adapt(request: IRequest<Any?>): IRequest<*> {
        return request
    }
}
