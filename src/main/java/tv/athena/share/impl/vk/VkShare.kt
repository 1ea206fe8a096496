/*
 * Shares to VK by one of two paths chosen by media kind. Link and file media go to the VK app by
 * an intent launched with request code 204, as in the other handlers. Other media go through the
 * VK SDK: after a session check, either the share dialog is shown at once or a login through
 * ThirdPartyManager runs first, and its success callback shows the dialog. The dialog is filled by
 * attachContent from the stored content, and its callbacks report success, cancel or error.
 * startShare stores listener, activity and content for these later callbacks, and release clears
 * them.
 */
package tv.athena.share.impl.vk

import android.content.Intent
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKError
import com.vk.sdk.api.model.VKPhotoArray
import com.vk.sdk.api.photo.VKImageParameters
import com.vk.sdk.api.photo.VKUploadImage
import com.vk.sdk.dialogs.VKShareDialogBuilder
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMediaFile
import tv.athena.share.api.model.ShareMediaImage
import tv.athena.share.api.model.ShareMediaImageList
import tv.athena.share.api.model.ShareMediaLink
import tv.athena.share.api.model.ShareMediaText
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.impl.ShareHandler
import tv.athena.share.impl.ShareImageHelper
import tv.athena.share.impl.ShareIntentBuilder
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyManager
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo

class VkShare(override val product: ShareProduct) : ShareHandler(product) {

    /**
     * Set by startShare and read by the asynchronous login and dialog callbacks; once release
     * nulls it, those callbacks report nothing because of the safe calls.
     */
    private var listener: IShareListener? = null
    private var activity: AeFragmentActivity? = null
    private var content: ShareMediaContent? = null
    /**
     * Makes the wakeUpSession result act once per startShare: set true before the call and false
     * after the first onResult handles it.
     */
    private var loginPending = true

    /**
     * Each outcome first releases ThirdPartyManager; cancel and failure are reported as AUTH_ARCH
     * with code 1, and success goes on to the share dialog.
     */
    private val loginListener = object : IThirdPartyListener {
        override fun onLogout(tProduct: ThirdPartyProduct) {
            KLog.log("VKShare", "login vksdk cancel.")
            ThirdPartyManager.release()
            listener?.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.AUTH_ARCH, 1, "login vksdk cancel."))
        }

        override fun onFail(tProduct: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable?) {
            KLog.log("VKShare", "login vksdk fail.")
            ThirdPartyManager.release()
            listener?.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.AUTH_ARCH, 1, "login vksdk fail: $throwable"))
        }

        override fun onSuccess(tProduct: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
            KLog.log("VKShare", "login vksdk success.")
            ThirdPartyManager.release()
            launchShareDialog()

        }

    }

    /**
     * Maps the dialog's outcomes to the share listener: cancel as SHARE_ARCH 300005, error as
     * NATIVE_SDK code 1 with the error text, completion as onSuccess.
     */
    private val shareListener = object : VKShareDialogBuilder.VKShareDialogListener {
        override fun onVkShareCancel() {
            KLog.log("VKShare", "share vksdk cancel.")
            listener?.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300005, "share cancel."))
        }

        override fun onVkShareError(e: VKError?) {
            KLog.log("VKShare", "share vksdk error. $e")
            listener?.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, 1, e.toString()))
        }

        override fun onVkShareComplete(postId: Int) {
            KLog.log("VKShare", "share vksdk success.")
            listener?.onSuccess(product)
        }

    }

    /**
     * Shows nothing if release has cleared the activity; otherwise fills a fresh builder from the
     * stored content and shows it on the activity's fragment manager with tag VKShare.
     */
    private fun launchShareDialog() {
        val act = activity
        if (act != null) {
            attachContent(VKShareDialogBuilder()
                .setShareDialogListener(shareListener), content!!)
                .show(act.fragmentManager, "VKShare")
        }
    }

    override fun startShare(activity: AeFragmentActivity,
                            listener: IShareListener,
                            content: ShareMediaContent) {

        // Stored before the install check so the failure callbacks below and the later SDK
        // callbacks use the same listener.
        this.listener = listener
        this.activity = activity
        this.content = content

        if (!ShareImageHelper.isPackageInstalled("com.vkontakte.android")) {

            this.listener?.onFailure(product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300001, "vk has not installed."))

            return
        }

        // Link and file media skip the SDK and go to the VK app by intent; every other kind uses
        // the SDK dialog.
        if (content.media is ShareMediaLink || content.media is ShareMediaFile) {

            try {
                val intent = ShareIntentBuilder.buildIntent(content, "com.vkontakte.android", false)

                if (intent != null) {
                    // 204 is the code handleActivityResult matches for this path.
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
            VKSdk.wakeUpSession(activity, object : VKCallback<VKSdk.LoginState> {
                override fun onResult(state: VKSdk.LoginState?) {
                    if (loginPending) {
                        // Either an existing login or a second, synchronous wakeUpSession check is
                        // enough to show the dialog at once; otherwise login starts and
                        // loginListener takes over.
                        if (VKSdk.isLoggedIn() || VKSdk.wakeUpSession(activity.applicationContext)) {

                            launchShareDialog()
                        } else {

                            // Added before login starts so its outcome reaches loginListener.
                            ThirdPartyManager.addListener(loginListener)
                            ThirdPartyManager.login(activity, ThirdPartyProduct.VK)
                        }

                        loginPending = false
                    }
                }

                // Logged and reported to the share listener as a native SDK failure.
                override fun onError(e: VKError?) {
                    KLog.log("VKShare", "vksdk wakeUpSession fail.")
                    this@VkShare.listener?.onFailure(product,
                        ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, 1, e.toString()))

                }
            })
        }
    }

    /**
     * Sets builder fields by media kind and returns the builder; any other kind, or an image list
     * with no URIs, leaves it unchanged. Image media becomes a link: the title as link title, the
     * image's contentUrl as its URL, and the description as text.
     */
    private fun attachContent(builder: VKShareDialogBuilder, content: ShareMediaContent): VKShareDialogBuilder {
        var tmpBuilder = builder

        if (content.media is ShareMediaImage) {
            val linkMedia = content.media as ShareMediaImage

            tmpBuilder = tmpBuilder.setAttachmentLink(content.title, linkMedia.contentUrl.toString())
                .setText(content.description)

        } else if (content.media is ShareMediaText) {
            val textMedia = content.media as ShareMediaText
            tmpBuilder = tmpBuilder.setText(textMedia.content)

        } else if (content.media is ShareMediaImageList) {
            val photoMedia = content.media as ShareMediaImageList

            // Only the first URI is used: for a list of three, the other two are dropped; a null
            // or empty list adds nothing, not even the description.
            if (photoMedia.uris.orEmpty().isNotEmpty()) {
                try {
                    VKPhotoArray().let {
                        with(it) {

                            // The picture goes as an upload; the uploaded-photo list stays empty
                            // (an id not of the form photo<owner>_<id> would attach photo0_0).
                            val uri = photoMedia.uris.orEmpty()[0]
                            // Loaded with 1000 as the size argument; a null bitmap leaves out the
                            // upload while text is still set.
                            val bitmap = ShareImageHelper.loadBitmap(uri, 1000)
                            if (bitmap != null) {
                                tmpBuilder.setAttachmentImages(arrayOf(VKUploadImage(bitmap, VKImageParameters.pngImage())))
                            }
                            tmpBuilder = tmpBuilder.setText(content.description).setUploadedPhotos(this)
                        }
                    }
                } catch (e: Exception) {
                    // If loading throws, the post falls back to the description alone.
                    tmpBuilder = tmpBuilder.setText(content.description)
                }

            }

        } else if (content.media is ShareMixContent) {
            val mixMedia = content.media as ShareMixContent

            try {
                VKPhotoArray().let {
                    with(it) {


                        // The mixed content's image is uploaded as a PNG, and its text and link
                        // are set below.
                        val bitmap = ShareImageHelper.loadBitmap(mixMedia.image, 1000)
                        if (bitmap != null) {
                            tmpBuilder.setAttachmentImages(arrayOf(VKUploadImage(bitmap, VKImageParameters.pngImage())))
                        }
                        tmpBuilder = tmpBuilder.setText(mixMedia.text).setAttachmentLink(content.title, mixMedia.contentUrl.toString()).setUploadedPhotos(this)
                    }
                }
            } catch (e: Exception) {
                // On an exception the text and link are still attached, without the image.
                tmpBuilder = tmpBuilder.setText(mixMedia.text).setAttachmentLink(content.title, mixMedia.contentUrl.toString())

            }
        }

        return tmpBuilder
    }

    /**
     * Matches only the intent path's code 204; SDK dialog outcomes reach the listener through
     * shareListener instead.
     */
    override fun handleActivityResult(reqCode: Int, resultCode: Int, data: Intent): Boolean {
        if (204 == reqCode) {

            KLog.log("VKShare", "handleActivityResult resultCode $resultCode, data: $data")
            return true
        }
        return false
    }

    /**
     * Drops the stored references, so callbacks arriving later find no listener and
     * launchShareDialog finds no activity.
     */
    override fun release() {
        listener = null
        activity = null
        content = null
    }

    companion object

}
