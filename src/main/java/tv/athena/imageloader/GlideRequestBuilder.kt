/*
 * Wraps a Glide request builder so callers can set a url and start a load without Glide types.
 * load keeps the builder Glide returns, and into applies the options and routes results through
 * GlideCallbackTarget.
 */
package tv.athena.imageloader

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import tv.athena.imageloader.api.IImageCallBack
import tv.athena.imageloader.api.IRequestBuilder

/**
 * Description : get real call by glideBuilder
 */
class GlideRequestBuilder<T>(requestBuilder: RequestBuilder<T>) : IRequestBuilder<T> {

    private var glideBuilder: RequestBuilder<T> = requestBuilder
    private val requestOptions: RequestOptions = RequestOptions()

    override fun load(url: String): GlideRequestBuilder<T> {
        glideBuilder = glideBuilder.load(url)
        return this
    }

    override fun into(callBack: IImageCallBack<T>) {
        // into should follow load, because otherwise the request starts with no url set on the
        // builder.
        glideBuilder.apply(requestOptions).into(GlideCallbackTarget(callBack))

    }

}
