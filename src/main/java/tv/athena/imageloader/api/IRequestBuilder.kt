package tv.athena.imageloader.api

/**
 * Description : get  Request info by  main url set
 */
interface IRequestBuilder<T> {
    /**
     * get  Request info by  main url set
     */
    fun load(url: String): IRequestBuilder<T>

    /**
     * load info Specifies a callback to notify when an image has been loaded or failed to load.
     */
    fun into(callBack: IImageCallBack<T>)
}
