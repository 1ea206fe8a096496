/*
 * Sends shared content to the Reddit app by an intent from ShareIntentBuilder. startShare checks
 * in order: app installed (else 300001), media not a link (else 300004), then builds and launches
 * the intent, with a null intent also giving 300004 and any exception giving code 1.
 * handleActivityResult only claims results under this handler's request code and logs them, so no
 * success callback comes from this class.
 */
package tv.athena.share.impl.reddit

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

class RedditShare(override val product: ShareProduct) : ShareHandler(product) {
    private val tag = "RedditShare"

    /**
     * Request code tagged on the launched intent and checked in handleActivityResult.
     */
    private val requestCode = 0x1DD1

    override fun startShare(activity: AeFragmentActivity,
                            listener: IShareListener,
                            content: ShareMediaContent) {

        // Checked first, so an uninstalled app is reported as 300001 even for link media.
        if (!ShareImageHelper.isPackageInstalled("com.reddit.frontpage")) {

            listener.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300001, "reddit has not installed."))

            return
        }

        // Links are refused before the builder is called, with the same 300004 as a null intent.
        if (content.media is ShareMediaLink) {


            listener.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))

            return
        }

        try {
            // Inside the try so a failure while building, not only while launching, ends as a
            // code-1 failure.
            val intent = ShareIntentBuilder.buildIntent(content, "com.reddit.frontpage", false)

            if (intent != null) {
                activity.startActivityForResult(intent, requestCode)


            } else {
                listener.onFailure(product,
                    ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))
            }

        } catch (e: Exception) {
            KLog.log(tag, "share reddit fail, $e")

            listener.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 1, e.toString()))
        }
    }

    /**
     * Claims only results with this request code; resultCode and data are logged only.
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
