/*
 * Sends shared content to the Instagram app by an intent from ShareIntentBuilder, once the app is
 * found installed and the media is not a link. startShare reports each refusal or caught exception
 * through listener.onFailure, and it launches the intent for a result under its own request code.
 * handleActivityResult only claims and logs that result; no success callback is made here. release
 * has nothing to free.
 */
package tv.athena.share.impl.instagram

import android.content.Intent
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMediaLink
import tv.athena.share.impl.ShareHandler
import tv.athena.share.impl.ShareImageHelper
import tv.athena.share.impl.ShareIntentBuilder

/**
 * Holds no per-share state, so product, which is echoed in every failure callback, is the only
 * thing tied to an instance.
 */
class InstagramShare(override val product: ShareProduct) : ShareHandler(product) {
    private val tag = "InstagramShare"

    /**
     * Request code put on the launched intent so handleActivityResult can tell this handler's
     * result from others delivered to the same activity.
     */
    private val requestCode = 0x1C00

    override fun startShare(activity: AeFragmentActivity,
                            listener: IShareListener,
                            content: ShareMediaContent) {

        // A missing app is reported with code 300001 and ends the call before any intent is built.
        if (!ShareImageHelper.isPackageInstalled("com.instagram.android")) {

            listener.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300001, "instagram has not installed."))

            return
        }

        // Link media is refused up front with 300004, the same code used when the builder returns
        // no intent.
        if (content.media is ShareMediaLink) {

            listener.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))

            return
        }

        try {
            val intent = ShareIntentBuilder.buildIntent(content, "com.instagram.android", false)

            // A null intent means the builder had nothing for this media kind, so it is reported
            // as unsupported rather than launched.
            if (intent != null) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                listener.onFailure(product,
                    ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))
            }

        } catch (e: Exception) {
            // Any exception from building or launching the intent is logged and reported with code
            // 1 and the exception text as message.
            KLog.log(tag, "share instagram fail, $e")

            listener.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 1, e.toString()))
        }
    }

    /**
     * Returns true only for results carrying this handler's request code; resultCode and data are
     * logged, never turned into a listener callback.
     */
    override fun handleActivityResult(reqCode: Int, resultCode: Int, data: Intent): Boolean {
        if (requestCode == reqCode) {

            KLog.log(tag, "handleActivityResult resultCode $resultCode, data: $data")
            return true
        }
        return false
    }

    override fun release() {

    }

}
