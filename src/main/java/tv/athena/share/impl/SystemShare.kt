/*
 * Shares through Android's generic send intent with no target package, started for result from the
 * activity. An unsupported media type fails at once with a SHARE_ARCH failure. A returned result
 * carrying its own request code is only logged and claimed, with no success or failure call.
 */
package tv.athena.share.impl

import android.content.Intent
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

open class SystemShare(override val product: ShareProduct) : ShareHandler(product) {
    private val tag = "SystemShare"
    /**
     * A fixed code that lets handleActivityResult tell this handler's result apart from others on
     * the same activity.
     */
    private val requestCode = 0xC000

    override fun startShare(activity: AeFragmentActivity, listener: IShareListener, content: ShareMediaContent) {
        val intent = ShareIntentBuilder.buildIntent(content, "")
        if (intent == null) {
            listener.onFailure(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))
            return
        }

        activity.startActivityForResult(intent, requestCode)
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (this.requestCode == requestCode) {
            KLog.info(tag, "handleActivityResult resultCode $resultCode, data: $data")
            return true
        }
        return false
    }

    /**
     * Holds no resources, so there is nothing to free.
     */
    override fun release() {
    }
}
