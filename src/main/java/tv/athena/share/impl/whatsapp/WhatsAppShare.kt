/*
 * Shares media content to WhatsApp by launching an intent for a result and later reporting that
 * result to a stored listener. startShare keeps the listener and checks that WhatsApp is
 * installed. It then builds an intent and starts it, and reports a failure if no intent can be
 * built or an exception is thrown. handleActivityResult maps the returned result code to success,
 * cancel or error. startShare must run before handleActivityResult, and release drops the
 * listener, after which results are no longer reported.
 */
package tv.athena.share.impl.whatsapp

import android.app.Activity
import android.content.Intent
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareFailResult.FailType
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.impl.ShareHandler
import tv.athena.share.impl.ShareImageHelper
import tv.athena.share.impl.ShareIntentBuilder

internal class WhatsAppShare(override val product: ShareProduct) : ShareHandler(product) {

    private val tag = "WhatsAppShare"

    /**
     * Kept from startShare until release so the later activity result can reach it; each new
     * startShare replaces it.
     */
    private var listener: IShareListener? = null

    /**
     * Tags the launched intent so handleActivityResult can pick out this share's result.
     */
    private val requestCode = 1557

    override fun startShare(activity: AeFragmentActivity, listener: IShareListener, content: ShareMediaContent) {
        this.listener = listener
         if (!ShareImageHelper.isPackageInstalled("com.whatsapp")) {
             this.listener?.onFailure(product, ShareFailResult(FailType.SHARE_ARCH, 300001, "whatsapp has not installed."))
            return
        }

        try {
            val shareIntent = ShareIntentBuilder.buildIntent(content, "com.whatsapp", false)
            if (shareIntent == null) {
                this.listener?.onFailure(product, ShareFailResult(FailType.SHARE_ARCH, 300004, "unsupported share type"))
            } else {
                activity.startActivityForResult(shareIntent, requestCode)
            }
        } catch (e: Exception) {
            KLog.info(tag, "share whatsapp fail. $e")
            this.listener?.onFailure(product, ShareFailResult(FailType.SHARE_ARCH, 1, e.toString()))
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Returns true only for this handler's request code. Any result code other than OK or
        // CANCELED counts as an error.
        if (this.requestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                listener?.onSuccess(product)
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener?.onFailure(product, ShareFailResult(FailType.SHARE_ARCH, 300005, "User cancel share"))
            } else {
                listener?.onFailure(product, ShareFailResult(FailType.SHARE_ARCH, 300012, "User share error"))
            }
            KLog.info(tag, "handleActivityResult resultCode $resultCode, data: $data")
            return true
        }
        return false
    }

    override fun release() {
        listener = null
    }
}
