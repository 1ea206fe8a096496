/*
 * Adapts a Glide target to the library's callback interface. A loaded resource is handed to
 * onSuccess unchanged. A failed load first runs the base target's failure handling, then calls
 * onFailure with no error detail.
 */
package tv.athena.imageloader

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import tv.athena.imageloader.api.IImageCallBack

/**
 * Description : add call back event by SimpleTarget
 */
class GlideCallbackTarget<T>(private val iImageCallBack: IImageCallBack<T>) : SimpleTarget<T>() {

    override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
        iImageCallBack.onSuccess(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        iImageCallBack.onFailure()
    }

}
