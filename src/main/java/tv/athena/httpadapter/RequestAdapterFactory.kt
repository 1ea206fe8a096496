/*
 * Factory that picks an ObservableRequestAdapter for service methods returning Completable,
 * Observable, Flowable, Single or Maybe, and returns null for any other return type. It reads the
 * type argument to decide whether subscribers get the whole IResponse or only its body.
 */
package tv.athena.httpadapter

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IResponse
import tv.athena.http.api.RequestAdapter
import tv.athena.util.ReflectTypes

class RequestAdapterFactory(private var isCallback: Boolean) : RequestAdapter.Factory() {

    companion object {

        /**
         * The default instance uses the callback (enqueue) path.
         */
        fun create() = RequestAdapterFactory(true)
    }

    override fun create(returnType: Type, annotations: Array<Annotation>, retrofit: IHttpService): RequestAdapter<*, *>? {
        val rawType = ReflectTypes.getRawType(returnType)

        // Completable needs no type argument, so it is handled first. It uses the blocking execute
        // path and ignores elements.
        if (rawType == Completable::class.java) {
            return ObservableRequestAdapter<Any>(Void::class.java, false, false, false, false, false, true)
        }

        val isFlowable = rawType == Flowable::class.java
        val isSingle = rawType == Single::class.java
        val isMaybe = rawType == Maybe::class.java

        if (rawType != Observable::class.java && !isFlowable && !isSingle && !isMaybe) {
            return null
        }
        // A raw Observable with no type argument gives no element type, so the factory throws
        // here.
        if (returnType !is ParameterizedType) {
            val name = if (isFlowable) "Flowable" else if (isSingle) "Single" else if (isMaybe) "Maybe" else "Observable"
            throw IllegalStateException(name + " return type must be parameterized as " + name + "<Foo> or " + name + "<? extends Foo>")
        }

        // Taking the upper bound turns ? extends Foo into Foo.
        var responseType = ReflectTypes.getParameterUpperBound(0, returnType)

        val rawObservableType = ReflectTypes.getRawType(responseType)
        val unWrapResponse: Boolean
        var clazz: Type = responseType
        // Observable<IResponse<User>> keeps the response and records User. Observable<User> also
        // records User but unwraps each response to its body.
        if (rawObservableType == IResponse::class.java) {
            if (responseType !is ParameterizedType) {
                throw IllegalStateException("Response must be parameterized as " + "Response<Foo> or Response<? extends Foo>")
            }
            clazz = ReflectTypes.getParameterUpperBound(0, responseType as ParameterizedType)
            unWrapResponse = false
        } else {
            unWrapResponse = true
        }
        return ObservableRequestAdapter<Any>(clazz, isCallback, unWrapResponse, isFlowable, isSingle, isMaybe, false)
    }


}
