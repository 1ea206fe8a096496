package tv.athena.share.impl.vk

import android.content.Intent
import com.vk.sdk.VKSdk
import com.vk.sdk.api.a.i
import com.vk.sdk.api.a.t
import com.vk.sdk.api.photo.VKImageParameters
import com.vk.sdk.dialogs.c
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareLinkContent
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMediaFile
import tv.athena.share.api.model.ShareMediaLink
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent
import tv.athena.share.api.model.ShareTextContent
import tv.athena.share.impl.ShareHandler
import tv.athena.share.impl.ShareImageHelper
import tv.athena.share.impl.ShareIntentBuilder
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyManager
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo

/**
 * Listener, activity and content are kept in fields because the login and dialog callbacks arrive
 * after startShare returns. After release clears them, those callbacks reach no listener and open
 * no dialog.
 */
class VkShare(override val product: ShareProduct) : ShareHandler(product) {

    private var listener: IShareListener? = null
    private var activity: AeFragmentActivity? = null
    private var content: ShareMediaContent? = null
    /**
     * Lets the wake-up callback act at most once per startShare; it is set back to true before
     * each wake-up call.
     */
    private var loginPending = true

    private val loginListener = object : IThirdPartyListener {
        override fun onLogout(tProduct: ThirdPartyProduct) {
            KLog.log("VKShare", "login vksdk cancel.")
            ThirdPartyManager.release()
        }

        // The failure is reported as AUTH_ARCH, not SHARE_ARCH, so callers can tell a login
        // failure from a share failure.
        override fun onFail(tProduct: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable) {
            KLog.log("VKShare", "login vksdk fail.")
            ThirdPartyManager.release()
            listener?.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.AUTH_ARCH, 1, "login vksdk fail: $throwable"))
        }

        override fun onSuccess(tProduct: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
            KLog.log("VKShare", "login vksdk success.")
            ThirdPartyManager.release()
            // Opens the dialog with the content stored by startShare.
            launchShareDialog()

        }

    }

    private val shareListener = object : c.a() {
        override fun a() {
            KLog.log("VKShare", "share vksdk cancel.")
            listener?.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300005, "share cancel."))
        }

        override fun a(e: com.vk.sdk.api.c?) {
            KLog.log("VKShare", "share vksdk error. $e")
            listener?.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, 1, e.toString()))
        }

        override fun a(postId: Int) {
            KLog.log("VKShare", "share vksdk success.")
            listener?.onSuccess(product)
        }

    }

    private fun launchShareDialog() {
        val act = activity
        // Skipped once release has cleared the activity. content!! relies on startShare storing
        // content together with activity.
        if (act != null) {
            attachContent(c()
                .a(shareListener), content!!)
                .a(act.fragmentManager, "VKShare")
        }
    }

    override fun startShare(activity: AeFragmentActivity,
                            listener: IShareListener,
                            content: ShareMediaContent) {

        // Stored before the install check so that later callbacks and launchShareDialog can read
        // them.
        this.listener = listener
        this.activity = activity
        this.content = content

        if (!ShareImageHelper.isPackageInstalled("com.vkontakte.android")) {

            this.listener?.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300001, "vk has not installed."))

            return
        }

        // Links and files go to the VK app through an intent. All other media go through the
        // dialog after the session step below.
        if (content.media is ShareMediaLink || content.media is ShareMediaFile) {

            try {
                val intent = ShareIntentBuilder.buildIntent(content, "com.vkontakte.android", false)

                if (intent != null) {
                    // Fixed code 204 is matched in handleActivityResult.
                    activity.startActivityForResult(intent, 204)


                } else {
                    listener.onFailure(product,
                        ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))
                }

            } catch (e: Exception) {
                KLog.log("VKShare", "share line fail, $e")

                listener.onFailure(product,
                    ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 1, e.toString()))
            }

        } else {

            loginPending = true
            VKSdk.a(activity, object : com.vk.sdk.c<VKSdk.LoginState>() {
                override fun a(state: VKSdk.LoginState?) {
                    if (loginPending) {
                        // If either check passes, the dialog opens at once. Otherwise login runs
                        // through ThirdPartyManager, and loginListener opens the dialog on
                        // success.
                        if (VKSdk.e() || VKSdk.b(activity.applicationContext)) {

                            launchShareDialog()
                        } else {

                            ThirdPartyManager.addListener(loginListener)
                            ThirdPartyManager.login(activity, ThirdPartyProduct.VK)
                        }

                        loginPending = false
                    }
                }

                // Only logged; the share listener gets no callback on this path.
                override fun a(e: com.vk.sdk.api.c?) {
                    KLog.log("VKShare", "vksdk wakeUpSession fail.")

                }
            })
        }
    }

    /**
     * Fills the builder by media type and returns it unchanged for any other type. Photo shares
     * use only the first photo, and an empty photo list adds nothing.
     */
    private fun attachContent(builder: c, content: ShareMediaContent): c {
        var tmpBuilder = builder

        if (content.media is ShareLinkContent) {
            val linkMedia = content.media as ShareLinkContent

            tmpBuilder = tmpBuilder.a(content.title, linkMedia.contentUrl.toString())
                .a(content.descprition)

        } else if (content.media is ShareTextContent) {
            val textMedia = content.media as ShareTextContent
            tmpBuilder = tmpBuilder.a(textMedia.content)

        } else if (content.media is SharePhotoContent) {
            val photoMedia = content.media as SharePhotoContent

            if (photoMedia.photos.isNotEmpty()) {
                try {
                    t().let {
                        with(it) {

                            // The name is the prefix, the current millis and a trailing 0; for
                            // example, millis 123456 gives "ARCH_SHARE_VK_1234560".
                            val photo = i("ARCH_SHARE_VK_${System.currentTimeMillis()}0")
                            add(photo)
                            val uri = photoMedia.photos[0]
                            val bitmap = ShareImageHelper.loadBitmap(uri, 1000)
                            if (bitmap != null) {
                                tmpBuilder.a(arrayOf(com.vk.sdk.api.photo.a(bitmap, VKImageParameters.pngImage())))
                            }
                            tmpBuilder = tmpBuilder.a(content.descprition).a(this)
                        }
                    }
                } catch (e: Exception) {
                    // On any exception while loading the image, only the description is attached.
                    tmpBuilder = tmpBuilder.a(content.descprition)
                }

            }

        } else if (content.media is ShareMixContent) {
            val mixMedia = content.media as ShareMixContent

            try {
                t().let {
                    with(it) {

                        val photo = i("ARCH_SHARE_VK_${System.currentTimeMillis()}0")
                        add(photo)

                        val bitmap = ShareImageHelper.loadBitmap(mixMedia.image, 1000)
                        if (bitmap != null) {
                            tmpBuilder.a(arrayOf(com.vk.sdk.api.photo.a(bitmap, VKImageParameters.pngImage())))
                        }
                        tmpBuilder = tmpBuilder.a(mixMedia.text).a(content.title, mixMedia.contentUrl.toString()).a(this)
                    }
                }
            } catch (e: Exception) {
                // The fallback keeps the text and link but drops the image.
                tmpBuilder = tmpBuilder.a(mixMedia.text).a(content.title, mixMedia.contentUrl.toString())

            }
        }

        return tmpBuilder
    }

    override fun handleActivityResult(reqCode: Int, resultCode: Int, data: Intent): Boolean {
        if (204 == reqCode) {

            KLog.log("VKShare", "handleActivityResult resultCode $resultCode, data: $data")
            return true
        }
        return false
    }

    override fun release() {
        // Cleared so that late callbacks find null and do nothing.
        listener = null
        activity = null
        content = null
    }

    companion object

}
