/*
 * Shares a titled template card to Messenger through the Facebook SDK's MessageDialog, and reports
 * the outcome to an IShareListener. startShare stores the listener, creates a dialog and registers
 * the shared callback on the callbackManager. It then builds a generic template whose shape
 * depends on the media type and shows it. The host must pass activity results to
 * handleActivityResult so the SDK can turn them into callback calls. release drops the listener
 * and dialog, so any result that arrives afterwards is not reported.
 */
package tv.athena.share.impl.a

import android.content.Intent
import android.net.Uri
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareMessengerGenericTemplateContent
import com.facebook.share.model.ShareMessengerGenericTemplateElement
import com.facebook.share.model.ShareMessengerURLActionButton
import com.facebook.share.widget.MessageDialog
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMediaImage
import tv.athena.share.api.model.ShareMediaImageList
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.impl.ShareHandler
import tv.athena.share.impl.ShareImageHelper

/**
 * messenger native share impl
 */
class MessengerShare(override val product: ShareProduct) : ShareHandler(product) {

    private val logTag = "MessengerShare"

    // Messenger package name, also used as the template page id
    private val pageId = "com.facebook.orca"

    /**
     * Set on each startShare and cleared by release; the callback reads it when a result arrives,
     * so only the most recent caller is notified.
     */
    private var listener: IShareListener? = null
    private var dialog: MessageDialog? = null
    /**
     * Created once per handler and reused across shares; it only routes results to callback when
     * handleActivityResult forwards them.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private val callback: FacebookCallback<Sharer.Result> =
        object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                KLog.d(logTag, "onSuccess result $result")
                listener?.onSuccess(product)
            }

            // A cancel is only logged, and the listener gets neither success nor failure.
            override fun onCancel() {
                KLog.d(logTag, "onCancel.")
            }

            override fun onError(e: FacebookException) {
                KLog.e(logTag, "onError.", e)
                // Every SDK error becomes a NATIVE_SDK failure with code 1, carrying the exception
                // text as the message.
                listener?.onFailure(product, ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, 1, e.toString()))
            }
        }

    /**
     * Each call replaces the previous listener and dialog. Media of any type other than the three
     * handled below shows no dialog and calls no listener method.
     */
    override fun startShare(activity: AeFragmentActivity, listener: IShareListener, content: ShareMediaContent) {
        this.listener = listener
        this.dialog = MessageDialog(activity)
        dialog?.registerCallback(callbackManager, callback)

        when (content.media) {
            is ShareMediaImage -> {
                val linkMedia = content.media as ShareMediaImage
                // The button opens the media's contentUrl, and the same title labels both the
                // button and the element; no image is set in this branch.
                val button = ShareMessengerURLActionButton.Builder()
                    .setTitle(content.title)
                    .setUrl(linkMedia.contentUrl).build()
                val element = ShareMessengerGenericTemplateElement.Builder()
                    .setTitle(content.title)
                    .setButton(button)
                    .build()
                val templateContent = ShareMessengerGenericTemplateContent.Builder()
                    .setPageId(pageId)
                    .setGenericTemplateElement(element)
                    .build()
                dialog?.show(templateContent)
            }
            is ShareMediaImageList -> {
                val imageListMedia = content.media as ShareMediaImageList
                // Unlike the other branches, this button has only a title and no URL.
                val button = ShareMessengerURLActionButton.Builder()
                    .setTitle(content.title).build()
                // Only the first URI is used, and only when pageId's package is installed; for
                // example, uris [a, b] gives a, while null or empty uris or a missing package give
                // Uri.EMPTY.
                val imageUrl = if (ShareImageHelper.isPackageInstalled(pageId) && imageListMedia.uris.orEmpty().isNotEmpty()) {
                    imageListMedia.uris.orEmpty()[0]
                } else {
                    Uri.EMPTY
                }
                val element = ShareMessengerGenericTemplateElement.Builder()
                    .setTitle(content.title)
                    .setImageUrl(imageUrl)
                    .setButton(button)
                    .build()
                val templateContent = ShareMessengerGenericTemplateContent.Builder()
                    .setPageId(pageId)
                    .setGenericTemplateElement(element)
                    .build()
                dialog?.show(templateContent)
            }
            is ShareMixContent -> {
                val mixMedia = content.media as ShareMixContent
                val button = ShareMessengerURLActionButton.Builder()
                    .setTitle(content.title)
                    .setUrl(mixMedia.contentUrl).build()
                // The package check alone decides whether the mix image is attached; the mix mode
                // is not consulted here.
                val imageUrl = if (ShareImageHelper.isPackageInstalled(pageId)) {
                    mixMedia.image
                } else {
                    Uri.EMPTY
                }
                val element = ShareMessengerGenericTemplateElement.Builder()
                    .setTitle(content.title)
                    .setImageUrl(imageUrl)
                    .setButton(button)
                    .build()
                val templateContent = ShareMessengerGenericTemplateContent.Builder()
                    .setPageId(pageId)
                    .setGenericTemplateElement(element)
                    .build()
                dialog?.show(templateContent)
            }
        }
    }

    /**
     * Hands the result to the SDK, which calls back into callback. The result is true for every
     * request code, because callbackManager is a non-null val.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        return callbackManager != null
    }

    /**
     * callbackManager and the dialog's registration are not undone, so a late result still reaches
     * callback but finds listener null.
     */
    override fun release() {
        listener = null
        dialog = null
    }
}
