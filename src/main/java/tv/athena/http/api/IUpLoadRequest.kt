package tv.athena.http.api

import tv.athena.http.api.callback.IProgressListener

/**
 * 上传请求接口
 */
interface IUpLoadRequest<T>: IRequest<T> {

    /**
     * setProgressListener 设置上传进度监听
     *
     * @param listener 监听器
     *
     * @return IRequest<T>
     */
    fun setProgressListener(listener: IProgressListener): IRequest<T>
}
