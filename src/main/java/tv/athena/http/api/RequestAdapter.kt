package tv.athena.http.api

import java.lang.reflect.Type

/**
 * Interface to adapt a [IRequest] into a custom type.
 *
 * Request -> R : T
 *
 */
interface RequestAdapter<R, T> {

    /**
     *
     * Factory 请求适配工厂类
     */
    abstract class Factory {

        /**
         * create 获取RequestAdapter
         *
         * @param type 类型
         *
         * @return RequestAdapter<*, *>
         */
        abstract fun create(type: Type, annotations: Array<Annotation>, service: IHttpService): RequestAdapter<*, *>?
    }

    /**
     * adapt 请求适配
     *
     * @return T
     */
    fun adapt(request: IRequest<R>): T

}
