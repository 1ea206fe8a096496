package tv.athena.imageloader

import tv.athena.imageloader.api.IImageCallBack
import tv.athena.imageloader.api.IRequestBuilder

/**
 * Description : builder that ignores the url and never calls back
 */
class EmptyRequestBuilder<T> : IRequestBuilder<T> {
    /**
     * Ignores the url and returns itself so chained calls still work.
     */
    override fun load(url: String): IRequestBuilder<T> {
        return this
    }

    /**
     * Never calls back, neither success nor failure.
     */
    override fun into(callBack: IImageCallBack<T>) {

    }
}
