/*
 * Contract for a sharing implementation that ShareFacade forwards to; results arrive through the
 * given IShareListener.
 */
package tv.athena.share.api.hide

import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

interface IShare {

    fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, listener: IShareListener);
}
