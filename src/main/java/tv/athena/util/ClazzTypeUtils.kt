package tv.athena.util

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import tv.athena.http.api.IResponse

/**
 * Checks on service interfaces handed to IHttpService.create and the type their answers decode into.
 */
object ClazzTypeUtils {

    @JvmStatic
    fun checkService(service: Class<*>) {
        require(service.isInterface) { "API declarations must be interfaces." }
        require(service.interfaces.isEmpty()) { "API interfaces must not extend other interfaces." }
    }

    /**
     * IRequest<T>, Observable<T> and Observable<IResponse<T>> give T; a return type without a type
     * argument (Completable) gives Void.
     */
    @JvmStatic
    fun getCallResponseType(returnType: Type): Type {
        if (returnType !is ParameterizedType) return Void::class.java
        val type = ReflectTypes.getParameterUpperBound(0, returnType)
        if (type is ParameterizedType && ReflectTypes.getRawType(type) == IResponse::class.java) {
            return ReflectTypes.getParameterUpperBound(0, type)
        }
        return type
    }
}
