package tv.athena.http.api

import tv.athena.http.api.callback.ICallback

/**
 * 请求接口
 */
interface IRequest<T> {

    /**
     * setParams 设置请求参数
     *
     * @param params 请求参数
     *
     * @return IRequest<T>
     */
    fun setParams(params: MutableMap<String, String>?) :IRequest<T>

    /**
     * enqueue 异步请求
     *
     * @param callback ICallback<T>
     */
    fun enqueue(callback: ICallback<T>)

    /**
     * execute 同步请求，需要在子线程中运行
     *
     * @return IResponse<T>
     */
    fun execute(): IResponse<T>

    /**
     * return url
     *
     * @return String
     */
    fun getUrl(): String

    /**
     * return 是否已经执行请求
     *
     * @return Boolean
     */
    fun isExecuted(): Boolean

    /**
     * return 是否取消
     *
     * @return Boolean
     */
    fun isCanceled(): Boolean

    /**
     * 取消请求
     */
    fun cancel()
}
