package tv.athena.http.api

/**
 * 请求响应接口
 */
interface IResponse<T> {

    /**
     * 状态码
     *
     * @return Int
     */
    fun getStatusCode() :Int

    /**
     * 获取响应的Header
     *
     * @param name Header name
     *
     * @return String
     */
    fun getHeader(name: String) : String?

    /**
     * 响应体解析之后的内容
     *
     * @return T
     */
    fun getBody() :T?

}
