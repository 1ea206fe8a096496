package tv.athena.imageloader.api

import android.graphics.drawable.Drawable

/**
 * Description :  The type of Resource to load
 */
interface IRequestManager {
    /**
     * Provides a request builder for Drawables.
     *
     * @return requestBuilder
     */
    fun asDrawable(): IRequestBuilder<Drawable>
}
