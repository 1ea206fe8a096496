/*
 * Sends shared content to the Line app by an intent from ShareIntentBuilder, once the app is found
 * installed. Unlike the Instagram and Reddit handlers, no media kind is refused up front: only a
 * null intent from the builder yields 300004. Failures and caught exceptions go to
 * listener.onFailure, and the launched activity's result is only claimed and logged by
 * handleActivityResult.
 */
package tv.athena.share.impl.line

import android.content.Intent
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.impl.ShareHandler
import tv.athena.share.impl.ShareImageHelper
import tv.athena.share.impl.ShareIntentBuilder

class LineShare(override val product: ShareProduct) : ShareHandler(product) {
    private val tag = "LineShare"

    /**
     * Request code matched by handleActivityResult to pick out this handler's result.
     */
    private val requestCode = 0x110E

    override fun startShare(activity: AeFragmentActivity,
                            listener: IShareListener,
                            content: ShareMediaContent) {

        // A missing app is reported with code 300001 and the call returns before building
        // anything.
        if (!ShareImageHelper.isPackageInstalled("jp.naver.line.android")) {

            listener.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300001, "line has not installed."))

            return
        }


        try {
            // Link media is passed on like any other kind, so whether it is supported depends only
            // on the builder returning an intent.
            val intent = ShareIntentBuilder.buildIntent(content, "jp.naver.line.android", false)

            if (intent != null) {
                activity.startActivityForResult(intent, requestCode)

            } else {
                listener.onFailure(product,
                    ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))
            }

        } catch (e: Exception) {
            // Exceptions from building or launching are reported with code 1 and the exception
            // text.
            KLog.log(tag, "share line fail, $e")

            listener.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 1, e.toString()))
        }
    }

    /**
     * True only for this handler's request code; the result is logged and no success or failure is
     * sent to the listener.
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
