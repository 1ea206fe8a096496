/*
 * Shares links, photos and videos to Facebook through the SDK's ShareDialog in automatic mode, and
 * reports the outcome to an IShareListener. startShare stores the listener, builds a dialog
 * registered on the shared callbackManager, and tags every share with a hashtag taken from
 * content.link. Photo and video shares first check that the package "com.facebook.katana" is
 * installed, and they fail at once through the listener if it is not. Mix content picks either a
 * photo or a link share. Results come back only when the host forwards activity results to
 * handleActivityResult, and release detaches the listener so later results go unreported.
 */
package tv.athena.share.impl.facebook

import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import com.facebook.share.widget.ShareDialog
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMediaFile
import tv.athena.share.api.model.ShareMediaImage
import tv.athena.share.api.model.ShareMediaImageList
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.impl.ShareHandler
import tv.athena.share.impl.ShareImageHelper

/**
 * facebook native share impl
 */
class FacebookShare(override val product: ShareProduct) : ShareHandler(product) {

    companion object

    /**
     * Replaced on each startShare and cleared by release; the callback and the early-failure paths
     * report through it.
     */
    private var listener: IShareListener? = null
    private var dialog: ShareDialog? = null
    /**
     * One manager for the handler's lifetime; the dialog registers callback on it in every
     * startShare call.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private val callback: FacebookCallback<Sharer.Result> =
        object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                KLog.d("FacebookShare", "onSuccess result $result")
                listener?.onSuccess(product)
            }

            // Unlike a plain error, a cancel is reported as a failure: SHARE_ARCH with code
            // 300005.
            override fun onCancel() {
                KLog.d("FacebookShare", "onCancel.")
                listener?.onFailure(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH,
                        300005, "user cancel share"))
            }

            override fun onError(e: FacebookException) {
                KLog.e("FacebookShare", "onError.", e)
                // SDK errors map to NATIVE_SDK with code 1 and the exception text.
                listener?.onFailure(product, ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, 1, e.toString()))
            }
        }

    /**
     * The dialog is created and registered before any check, so the early returns below leave a
     * registered dialog that was never shown. Media types not matched below do nothing.
     */
    override fun startShare(activity: AeFragmentActivity, listener: IShareListener, content: ShareMediaContent) {
        this.listener = listener
        this.dialog = ShareDialog(activity)
        dialog?.registerCallback(callbackManager, callback)

        // Built once and attached to every content type, whatever the branch.
        val shareHashtag = ShareHashtag.Builder().setHashtag(content.link).build()

        when (content.media) {
            is ShareMediaImage -> {
                val linkMedia = content.media as ShareMediaImage
                // Only the image media's contentUrl is shared, as a link, and no image is
                // attached.
                val shareContent = ShareLinkContent.Builder().setContentUrl(linkMedia.contentUrl)
                        .setShareHashtag(shareHashtag).build()
                dialog?.show(shareContent, ShareDialog.Mode.AUTOMATIC)
            }
            is ShareMediaImageList -> {
                // Photo sharing needs the package to be installed; without it, the listener gets
                // SHARE_ARCH 300001 and no dialog opens.
                if (!ShareImageHelper.isPackageInstalled("com.facebook.katana")) {
                    listener.onFailure(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH,
                            300001, "facebook has not install, cannot share by photo"))
                    return
                }
                val imageListMedia = content.media as ShareMediaImageList
                val sharePhotos = mutableListOf<SharePhoto>()
                // Each URI becomes one photo in order; null uris yields an empty photo list, which
                // is still shown.
                imageListMedia.uris.orEmpty().forEach { imageUri ->
                    sharePhotos.add(SharePhoto.Builder().setImageUrl(imageUri).build())
                }
                val shareContent = SharePhotoContent.Builder().setPhotos(sharePhotos).setShareHashtag(shareHashtag).build()
                dialog?.show(shareContent, ShareDialog.Mode.AUTOMATIC)
            }
            is ShareMediaFile -> {
                val videoMedia = content.media as ShareMediaFile
                // A blank URI fails with the same code and "not install" message as a missing
                // package, so callers cannot tell the two cases apart.
                if (!ShareImageHelper.isPackageInstalled("com.facebook.katana")
                        || videoMedia.uri.toString().isBlank()) {
                    listener.onFailure(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH,
                            300001, "facebook has not install, cannot share by video"))
                    return
                }
                // The URI is passed as a local video location, not a remote URL.
                val shareVideo = ShareVideo.Builder().setLocalUrl(videoMedia.uri).build()
                val videoContent = ShareVideoContent.Builder()
                        .setContentTitle(content.title)
                        .setContentDescription(content.description)
                        .setShareHashtag(shareHashtag).setVideo(shareVideo).build()
                dialog?.show(videoContent, ShareDialog.Mode.AUTOMATIC)
            }
            is ShareMixContent -> {
                val mixMedia = content.media as ShareMixContent
                // A photo share needs both conditions: the package installed and the mode set to
                // Image. Any other mode, or a missing package, falls back to a link share.
                if (ShareImageHelper.isPackageInstalled("com.facebook.katana") && mixMedia.mode == ShareMixContent.MixMode.Image) {
                    val photoContent = SharePhotoContent.Builder()
                            .addPhoto(SharePhoto.Builder().setImageUrl(mixMedia.image).build())
                            .setShareHashtag(shareHashtag).build()
                    dialog?.show(photoContent, ShareDialog.Mode.AUTOMATIC)
                } else {
                    // Fails only when both hold. For example, with the package installed and a
                    // blank contentUrl, the code still goes on to share the blank link. With the
                    // package missing and a non-blank URL, the link share is attempted.
                    if (!ShareImageHelper.isPackageInstalled("com.facebook.katana")
                            && mixMedia.contentUrl.toString().isBlank()) {
                        KLog.e("FacebookShare", "url is empty")
                        listener.onFailure(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH,
                                300001, "facebook has not install, cannot share by video"))
                        return
                    }
                    val linkContent = ShareLinkContent.Builder().setContentUrl(mixMedia.contentUrl)
                            .setShareHashtag(shareHashtag).build()
                    dialog?.show(linkContent, ShareDialog.Mode.AUTOMATIC)
                }
            }
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // An exception thrown while the SDK handles the result is caught here and reported as
        // NATIVE_SDK 100001, so it never reaches the host.
        try {
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            KLog.e("FacebookShare", "facebook share fail", e)
            listener?.onFailure(product, ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, 100001, "facebook share fail"))
        }
        // Always true, because callbackManager is a non-null val.
        return callbackManager != null
    }

    /**
     * The callback stays registered on callbackManager; after this, results still arrive but reach
     * no listener.
     */
    override fun release() {
        listener = null
        dialog = null
    }
}
