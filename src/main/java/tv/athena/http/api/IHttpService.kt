package tv.athena.http.api

import java.util.concurrent.TimeUnit

/**
 * 网络请求接口
 */
interface IHttpService {

    /**
     * 接口全局配置
     */
    interface IHttpConfig {
        /**
         * setMaxRetries 设置最大重试次数
         *
         * @param maxRetry 最大重试次数
         *
         * @return IHttpConfig
         */
        fun setMaxRetries(maxRetry: Int): IHttpConfig

        /**
         * addHeader 添加全局Header
         *
         * @param key         键
         * @param value       值
         *
         * @return IHttpConfig
         */
        fun addHeader(key: String, value: String): IHttpConfig

        /**
         * setConnectTimeOut 设置连接超时时间
         *
         * @param timeout 超时时间
         * @param unit    时间单位
         *
         * @return IHttpConfig
         */
        fun setConnectTimeout(timeout: Long, unit: TimeUnit = TimeUnit.SECONDS): IHttpConfig

        /**
         * addResponseInterceptors 添加全局响应拦截器
         *
         * @param interceptors IResponseInterceptor
         *
         * @return IHttpConfig
         */
        fun addResponseInterceptors(vararg interceptors: IResponseInterceptor): IHttpConfig

        /**
         * addRequestAdapterFactory 添加RequestAdapterFactory
         *
         * @param factory RequestAdapter.Factory
         *
         * @return IHttpConfig
         */
        fun addRequestAdapterFactory(factory: RequestAdapter.Factory): IHttpConfig

        /**
         * build
         *
         * @return IHttpService
         */
        fun build():IHttpService
    }

    /**
     * return HttpService Config
     *
     * @return IHttpConfig
     */
    fun getConfig(): IHttpConfig

    /**
     * create 创建代理对象
     *
     * @param service Class
     *
     * @return proxy
     */
    fun <T : Any> create(service: Class<T>): T
}
