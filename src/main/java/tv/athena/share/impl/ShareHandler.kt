/*
 * Base type for share handlers. Each handler is bound to one product, starts a share from an
 * activity, may claim a matching activity result by returning true, and is released when
 * ShareManager's activity callback ends.
 */
package tv.athena.share.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

abstract class ShareHandler(open val product: ShareProduct) {

    abstract fun startShare(activity: AeFragmentActivity, shareListener: IShareListener, content: ShareMediaContent)

    abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean

    abstract fun release()
}
