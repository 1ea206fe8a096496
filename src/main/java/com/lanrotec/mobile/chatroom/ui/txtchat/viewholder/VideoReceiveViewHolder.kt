/*
 * Renders a received video message as a sized thumbnail. update resets the send-state views, binds
 * the shared header, sizes the thumbnail and then loads the cover and wires tap-to-play and
 * tap-to-retry. The video URL is stored as a view tag, so a rebind can tell whether the thumbnail
 * belongs to another video. loadCover's callback ends the loading state, hiding the spinner and
 * showing the reload tip only on failure. Subclasses reach these views through the protected
 * getters.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.ProgressBar
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage
import com.lanrotec.mobile.chatroom.parser.bean.VideoInfoWrapper
import com.lanrotec.mobile.framework.util.ToastUtils
import com.yy.mobile.framework.interfaces.OnImageLoadCallback
import com.yy.mobile.framework.utils.GlideUtils
import tv.athena.util.RuntimeInfo

open class VideoReceiveViewHolder(view: View) : MessageViewHolder(view) {

    private val tag: String = "ChatVideoReceiveMsgViewHolder"
    private val thumbnailIv: ImageView = itemView.findViewById(R.id.msg_thumbnail_container_iv)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.msg_loading_progress)
    private val reloadTipIv: ImageView = itemView.findViewById(R.id.msg_image_reload_tip)
    private val playIconIv: ImageView = itemView.findViewById(R.id.ic_video_play)

    protected fun getThumbnailView(): ImageView {
        return thumbnailIv
    }

    protected fun getProgressBar(): ProgressBar = progressBar

    protected fun getReloadTipView(): ImageView = reloadTipIv

    override fun update(item: IMessage) {
        updateSendState(item)
        bindMessage(item)
        // Messages routed here must carry a VideoInfoWrapper as videoInfo, because the unchecked
        // cast throws otherwise.
        val imageInfo: VideoInfoWrapper = item.videoInfo as VideoInfoWrapper
        tv.athena.klog.api.KLog.b(tag, "The image info is : $imageInfo")
        updateThumbnailSize(imageInfo)

        val imageUrl: String? = imageInfo.url
        // Without a URL there is nothing to play or load. Pending loads are cancelled, the tag and
        // both click handlers are cleared so a recycled view keeps no stale ones, and the default
        // image is shown.
        if (TextUtils.isEmpty(imageUrl)) {
            GlideUtils.cancelImageLoad(thumbnailIv)
            thumbnailIv.setTag(R.id.imageId, null)
            thumbnailIv.setOnClickListener(null)
            reloadTipIv.setOnClickListener(null)
            thumbnailIv.setImageDrawable(thumbnailIv.context.resources.getDrawable(R.drawable.mc_chat_ms_image_default))
            return
        }
        // Only a different URL triggers the cancel and the placeholder, so rebinding the same
        // video keeps its current image on screen.
        if (imageUrl != thumbnailIv.getTag(R.id.imageId)) {
            GlideUtils.cancelImageLoad(thumbnailIv)
            thumbnailIv.setImageDrawable(thumbnailIv.context.resources.getDrawable(R.drawable.mc_chat_ms_image_default))
        }
        thumbnailIv.setTag(R.id.imageId, imageUrl)
        loadCover(imageInfo)
        thumbnailIv.setOnClickListener {
            try {
                // The MIME type comes from the URL's extension so the system can pick a player.
                // For example, a URL ending in .mp4 gives mp4 and then video/mp4, while an unknown
                // extension gives a null type.
                val fileExtension = MimeTypeMap.getFileExtensionFromUrl(imageInfo.url)
                val dataType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(imageInfo.url), dataType)
                getThumbnailView().context.startActivity(intent)
            } catch (e: Exception) {
                val noPlayerTips = RuntimeInfo.sAppContext.getString(R.string.open_video_player_error)
                tv.athena.klog.api.KLog.b("openVideo", noPlayerTips)
                ToastUtils.showToastText(RuntimeInfo.sAppContext.getString(R.string.open_video_player_error))
            }

        }

        reloadTipIv.setOnClickListener {
            // Retry shows the spinner again before reloading, and loadCover's callback hides it
            // when the load ends.
            getReloadTipView().visibility = View.GONE
            getProgressBar().visibility = View.VISIBLE
            loadCover(imageInfo)
        }

    }

    private fun updateSendState(entry: IMessage) {
        reloadTipIv.visibility = View.GONE
        // Only a successful send hides the spinner here; in other states it stays as the subclass
        // or an earlier load left it.
        if (entry.status == IMessage.SendStatus.SEND_SUCCEED) {
            progressBar.visibility = View.GONE
        }
    }

    private fun loadCover(imageInfo: VideoInfoWrapper) {
        GlideUtils.loadImage(thumbnailIv,
                imageInfo.cover,
                imageInfo.width,
                imageInfo.height,
                R.id.imageId,
                R.drawable.mc_chat_ms_image_default,
                object : OnImageLoadCallback<Drawable> {
                    override fun onLoadSucceeded(result: Drawable) {
                        getReloadTipView().visibility = View.GONE
                        getProgressBar().visibility = View.GONE
                    }

                    override fun onLoadFailed() {
                        getReloadTipView().visibility = View.VISIBLE
                        getProgressBar().visibility = View.GONE
                    }
                })
    }

    /**
     * Copies the video's width and height straight into the thumbnail's layout params, so the row
     * is sized before the cover arrives.
     */
    private fun updateThumbnailSize(imageInfo: VideoInfoWrapper) {
        val layoutParams = thumbnailIv.layoutParams
        layoutParams.height = imageInfo.height
        layoutParams.width = imageInfo.width
        thumbnailIv.layoutParams = layoutParams
    }

    companion object {
        fun getLayoutId(): Int = R.layout.chat_msg_video_receive_item
    }

}
