/*
 * Turns calls on annotated service interfaces into HTTP requests, using settings held in this
 * object's fields. Each call on a proxy made by create is parsed into a RequestImpl through
 * RequestBuilder and RequestParser. The request then goes to the first registered
 * RequestAdapter.Factory that gives an adapter for the method's return type. HttpConfigImpl
 * changes the same fields, and its build hands the service to HttpManager.init. The init block
 * registers two adapter factories and a response reporter before any user additions, so adapter
 * factories added later are tried only after the built-in ones.
 */
package tv.athena.http

import android.util.Log
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.Collections
import java.util.concurrent.TimeUnit
import tv.athena.core.axis.AxisInitializer
import tv.athena.http.a.RequestParser
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequestInterceptor
import tv.athena.http.api.IResponseInterceptor
import tv.athena.http.api.RequestAdapter
import tv.athena.util.ClazzTypeUtils

class HttpServiceImpl : AxisInitializer, IHttpService {

    /**
     * The order of entries decides which adapter is chosen: findAdapter scans from index 0 and the
     * first factory that returns an adapter wins.
     */
    val requestAdapters = Collections.synchronizedList(mutableListOf<RequestAdapter.Factory>())
    val requestInterceptors = Collections.synchronizedList(mutableListOf<IRequestInterceptor>())
    val responseInterceptors = Collections.synchronizedList(mutableListOf<IResponseInterceptor>())
    var maxRetries = 0
    var retryOnFailure = false
        private set
    /**
     * Stored in milliseconds, because setConnectTimeout converts through TimeUnit.toMillis, so
     * 10000 is ten seconds.
     */
    var connectTimeout = 10000L
    var readTimeout = 10000L
        private set
    var writeTimeout = 10000L
        private set
    var followRedirects = false
        private set
    var dns: IDns? = null
        private set
    var cacheExpiry = 0L
        private set
    /**
     * Stays null until the first HttpConfigImpl.addHeader, and is passed as-is to RequestParser
     * for every request, so a null value there means no headers have been configured.
     */
    var headers: MutableMap<String, String>? = null
    var logEnabled = false
        private set

    init {
        requestAdapters.add(RequestAdapterFactory())
        requestAdapters.add(tv.athena.httpadapter.RequestAdapterFactory.create())
        responseInterceptors.add(tv.athena.http.report.ResponseReporter())
    }

    override fun initialize() {

    }


    /**
     * Each call returns a new config object wrapping this same instance, so settings from separate
     * getConfig chains all land on this service.
     */
    override fun getConfig(): IHttpService.IHttpConfig = HttpConfigImpl(this)

    class HttpConfigImpl(private val httpService: HttpServiceImpl) : IHttpService.IHttpConfig {
        // For example, setConnectTimeout(5, TimeUnit.SECONDS) stores 5000.
        override fun setConnectTimeout(timeout: Long, unit: TimeUnit): IHttpService.IHttpConfig {
            httpService.connectTimeout = unit.toMillis(timeout)
            return this
        }

        override fun setMaxRetries(maxRetries: Int): HttpConfigImpl {
            httpService.maxRetries = maxRetries
            return this
        }

        override fun addHeader(key: String, url: String): HttpConfigImpl {
            if(httpService.headers == null){
                httpService.headers = Collections.synchronizedMap(mutableMapOf<String,String>())
            }
            httpService.headers?.put(key,url)
            return this
        }

        override fun addRequestAdapterFactory(requestAdapterFactory: RequestAdapter.Factory): HttpConfigImpl {
            httpService.requestAdapters.add(requestAdapterFactory)
            return this
        }


        override fun addResponseInterceptors(vararg interceptor: IResponseInterceptor): HttpConfigImpl {
            httpService.responseInterceptors.addAll(interceptor)
            return this
        }

        // Settings made after build still change the fields of the same instance, since the config
        // only writes through to httpService.
        override fun build(): IHttpService {
            HttpManager.init(httpService)
            return httpService
        }

    }

    /**
     * The service class is checked by ClazzTypeUtils.checkService before the proxy is made. Every
     * interface method then goes through the one InvocationHandler below.
     */
    override fun <T : Any> create(service: Class<T>): T {
        ClazzTypeUtils.checkService(service)
        return Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service), object : InvocationHandler {
            override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
                // Methods declared by Any, such as equals, hashCode and toString, run on the
                // handler object rather than on the proxy or the request path. A null argument
                // array becomes an empty one.
                return if (method.declaringClass == Any::class.java) {
                    method.invoke(this, *(args ?: arrayOf()))
                } else {
                    invokeServiceMethod(method, args)
                }
            }
        }) as T
    }

    /**
     * Method-level annotations are parsed first, then each parameter's annotations together with
     * its generic type and argument value. The generic return type then serves twice: to derive
     * the response type stored on the request, and to pick the adapter whose adapt result is
     * returned to the caller.
     */
    private fun invokeServiceMethod(method: Method, args: Array<out Any>?): Any? {
        val start = System.currentTimeMillis()
        val annotations = method.annotations
        val parameterAnnotationsArray = method.parameterAnnotations
        val parameterTypes = method.genericParameterTypes
        val requestBuilder = RequestBuilder<Any>()
        annotations.forEach {
            RequestParser.parseRequestAnnotation(requestBuilder, it,headers,logEnabled)
        }
        for (i in 0 until parameterAnnotationsArray.size) {
            // Reflection passes null args only for methods without parameters, and for those the
            // loop has no iterations.
            if (args != null)
                RequestParser.parseParameterAnnotations(requestBuilder, parameterAnnotationsArray[i], parameterTypes[i], args[i])
        }
        val returnType = method.genericReturnType

        val requestImpl = requestBuilder.build()

        requestImpl.mResponseType = ClazzTypeUtils.getCallResponseType(returnType)

        val cost = System.currentTimeMillis() - start
        // Logs the milliseconds spent on annotation parsing and request building, not on the
        // network call.
        Log.d("HttpService", "cost = " + cost + " ")


        val requestAdapter = findAdapterFor<Any, Any>(returnType, annotations)
        return requestAdapter.adapt(requestImpl)
    }


    private fun <R, T> findAdapterFor(type: Type, annotations: Array<Annotation>): RequestAdapter<R, T> {
        return findAdapter(null, type, annotations)
    }

    /**
     * With skipPast null the scan starts at index 0. Otherwise it starts just after that factory,
     * and a factory not in the list gives indexOf -1, so the scan also starts at 0. The first
     * non-null create result is cast and returned, and if no factory matches, an
     * IllegalArgumentException is thrown.
     */
    private fun <R, T> findAdapter(skipPast: RequestAdapter.Factory?, type: Type, annotations: Array<Annotation>): RequestAdapter<R, T> {

        val start = if (skipPast == null) -1 else requestAdapters.indexOf(skipPast)

        for (i in start + 1 until requestAdapters.size) {
            requestAdapters[i].create(type, annotations, this)?.let {
                return it as RequestAdapter<R,T>
            }
        }
        throw IllegalArgumentException("Could not find request adapter ")
    }
}
