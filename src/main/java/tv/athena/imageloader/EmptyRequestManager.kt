package tv.athena.imageloader

import android.graphics.drawable.Drawable
import tv.athena.imageloader.api.IRequestBuilder
import tv.athena.imageloader.api.IRequestManager

/**
 * Description : request manager that loads nothing, used for destroyed activities
 */
class EmptyRequestManager : IRequestManager {

    override fun asDrawable(): IRequestBuilder<Drawable> {
        return createEmptyBuilder()
    }

    /**
     * Each call returns a new builder that drops the url and never calls back.
     */
    fun createEmptyBuilder(): EmptyRequestBuilder<Drawable> {
        return EmptyRequestBuilder()
    }

}
