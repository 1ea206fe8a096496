/*
 * Binds a received image message: it sizes the thumbnail from the image info, loads it through
 * GlideUtils and tracks the loading, failed and reload states. The thumbnail starts each bind
 * disabled and becomes clickable only when a load succeeds. A failed load shows a reload tip, and
 * tapping the tip restarts the load. The URL bound to the thumbnail is kept in its R.id.imageId
 * tag, so a recycled holder can tell a new image from the one it already shows. Protected
 * accessors expose the thumbnail and progress views to the send-side subclass.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage
import com.lanrotec.mobile.chatroom.parser.bean.ImageInfoWrapper
import com.lanrotec.mobile.chatroom.ui.txtchat.BrowseImageActivity
import com.lanrotec.mobile.framework.config.PhotoKeys
import com.yy.mobile.framework.interfaces.OnImageLoadCallback
import com.yy.mobile.framework.utils.GlideUtils

open class ChatImageReceiveMsgViewHolder(view: View) : MessageViewHolder(view) {
    private val logTag: String = "ChatImageReceiveMsgViewHolder"
    private val thumbnailView: ImageView = view.findViewById<ImageView>(R.id.msg_thumbnail_container_iv)
    private val loadingProgress: ProgressBar = view.findViewById<ProgressBar>(R.id.msg_loading_progress)
    private val reloadTipView: ImageView = view.findViewById<ImageView>(R.id.msg_image_reload_tip)

    /**
     * Returns the thumbnail view. The subclass uses it to attach and remove long-press handling.
     */
    protected fun getReportUser() = thumbnailView
    protected fun getLoadingProgress() = loadingProgress
    protected fun getReloadTipView() = reloadTipView

    companion object {
        fun getLayoutId(): Int {
            return R.layout.chat_msg_image_receive_item
        }

        /**
         * Forwards to the holder's private loadImage. The reload listener calls this two-argument
         * form.
         */
        private fun loadImage(holder: ChatImageReceiveMsgViewHolder, imageInfo: ImageInfoWrapper) {
            holder.loadImage(imageInfo)
        }
    }

    override fun update(item: IMessage) {
        bindLoadingState(item)
        bindMessage(item)
        val imageInfo = item.imageInfo as ImageInfoWrapper
        tv.athena.klog.api.KLog.b(logTag, "The image info is : $imageInfo")
        applyImageSize(imageInfo)
        val url = imageInfo.url
        // With no URL, any pending load is cancelled, the tag and click handlers are cleared and
        // the default image is shown, so the holder keeps nothing from its previous message.
        if (TextUtils.isEmpty(url)) {
            GlideUtils.cancelImageLoad(thumbnailView)
            thumbnailView.setTag(R.id.imageId, null)
            thumbnailView.setOnClickListener(null)
            reloadTipView.setOnClickListener(null)
            thumbnailView.setImageDrawable(
                thumbnailView.context.resources.getDrawable(R.drawable.mc_chat_ms_image_default)
            )
            // Only SEND_SUCCEED is checked because that is the one status for which
            // bindLoadingState made the progress bar visible.
            if (item.status == IMessage.SendStatus.SEND_SUCCEED) loadingProgress.visibility = View.GONE
            return
        }
        // A URL different from the one last bound cancels the older load and resets the
        // placeholder. The same URL keeps the current drawable while loadImage runs again.
        if (url != thumbnailView.getTag(R.id.imageId)) {
            GlideUtils.cancelImageLoad(thumbnailView)
            thumbnailView.setImageDrawable(
                thumbnailView.context.resources.getDrawable(R.drawable.mc_chat_ms_image_default)
            )
        }
        thumbnailView.setTag(R.id.imageId, url)
        loadImage(imageInfo)
        thumbnailView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //you should open the big image
                val intent = Intent(
                    getReportUser().context,
                    BrowseImageActivity::class.java
                )
                // The viewer receives the original dimensions, while the thumbnail uses the width
                // and height set in applyImageSize.
                intent.putExtra(PhotoKeys.instance.getPhotoUrlKey(), url)
                intent.putExtra(PhotoKeys.instance.getPhotoHeightKey(), imageInfo.originalHeight)
                intent.putExtra(PhotoKeys.instance.getPhotoWidthKey(), imageInfo.originalWidth)
                getReportUser().context.startActivity(intent)
            }
        })
        reloadTipView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Progress is shown before the retry starts, and the load callbacks hide it again.
                getReloadTipView().visibility = View.GONE
                getLoadingProgress().visibility = View.VISIBLE
                loadImage(this@ChatImageReceiveMsgViewHolder, imageInfo)
            }
        })
    }

    private fun bindLoadingState(message: IMessage) {
        // Every bind starts with the thumbnail disabled and unclickable. Only a successful load
        // re-enables it.
        thumbnailView.isEnabled = false
        getReportUser()?.isClickable = false
        reloadTipView.visibility = View.GONE
        if (message.status == IMessage.SendStatus.SEND_SUCCEED) {
            getReportUser()?.isClickable = false
            getReportUser()?.isEnabled = false
            loadingProgress.visibility = View.VISIBLE
        }
    }

    private fun loadImage(imageInfo: ImageInfoWrapper) {
        GlideUtils.loadImage(
            thumbnailView,
            imageInfo.url,
            imageInfo.width,
            imageInfo.height,
            R.id.imageId,
            R.drawable.mc_chat_ms_image_default,
            object : OnImageLoadCallback<Drawable> {
                override fun onLoadSucceeded(result: Drawable?) {
                    showLoadedImage(result as Drawable)
                }

                // On failure the thumbnail stays disabled, so only the reload tip responds to
                // taps.
                override fun onLoadFailed() {
                    reloadTipView.visibility = View.VISIBLE
                    loadingProgress.visibility = View.GONE
                    getReportUser()?.isEnabled = false
                    getReportUser()?.isClickable = false
                }

                private fun showLoadedImage(result: Drawable?) {
                    reloadTipView.visibility = View.GONE
                    loadingProgress.visibility = View.GONE
                    getReportUser()?.isEnabled = true
                    getReportUser()?.isClickable = true
                }
            })

    }

    private fun applyImageSize(imageInfo: ImageInfoWrapper) {
        val layoutParams: ViewGroup.LayoutParams = thumbnailView.layoutParams
        // The width and height from the image info become the thumbnail's layout size before
        // loading, so the row reserves the image's space even while the placeholder shows.
        layoutParams.height = imageInfo.height
        layoutParams.width = imageInfo.width
        thumbnailView.layoutParams = layoutParams
    }
}
