package tv.athena.http.api

import java.io.IOException

/**
 * 请求拦截器接口
 */
interface IRequestInterceptor {

    /**
     * 请求拦截
     *
     * @param request 请求
     *
     * @return Boolean
     *      true 将拦截请求，并取消请求
     *      false 不拦截请求，继续向下执行请求
     */
    @Throws(IOException::class)
    fun intercept(request: IRequest<*>) : Boolean

}
