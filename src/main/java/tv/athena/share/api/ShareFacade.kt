/*
 * Routes share calls to whichever IShare implementation was last set with setShare; share does
 * nothing while no implementation is set.
 */
package tv.athena.share.api

import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.hide.IShare
import tv.athena.share.api.model.ShareMediaContent

object ShareFacade {

    fun setShare(impl:IShare?){
        this.shareImpl = impl
    }

    @JvmStatic
    fun share(activity: AeFragmentActivity, product:ShareProduct, content: ShareMediaContent, listener: IShareListener){
        shareImpl?.share(activity, product, content, listener)
    }

    private var shareImpl:IShare? = null
}
