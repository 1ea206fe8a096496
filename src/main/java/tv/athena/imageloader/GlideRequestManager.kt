/*
 * Bridges a Glide RequestManager, bound to the context it was obtained for, to IRequestManager.
 * Each asDrawable call asks Glide for a fresh Drawable builder and wraps it in a new
 * GlideRequestBuilder.
 */
package tv.athena.imageloader

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import tv.athena.imageloader.api.IRequestBuilder
import tv.athena.imageloader.api.IRequestManager

/**
 * Description : IRequestManager Implements class
 */
class GlideRequestManager(requestManager: RequestManager) : IRequestManager {

    private val glideManager: RequestManager = requestManager

    override fun asDrawable(): IRequestBuilder<Drawable> {
        val requestBuilder: RequestBuilder<Drawable> = glideManager.asDrawable()
        return GlideRequestBuilder(requestBuilder)
    }

}
