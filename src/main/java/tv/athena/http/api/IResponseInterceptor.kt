package tv.athena.http.api

import java.io.IOException

/**
 * 响应拦截器接口
 */
interface IResponseInterceptor {

    /**
     * 拦截
     *
     * @param request         请求
     * @param response        响应
     * @param responseCostTime 响应耗时
     * @param t               异常信息
     */
    @Throws(IOException::class)
    fun intercept(request: IRequest<*>, response: IResponse<*>?, responseCostTime: Long, t: Throwable?)

}
