/*
 * Completes outgoing text, image and video sends in memory. Each send method builds an
 * MSChatMessageInfo through buildMessage, stamps the current time and fills the fields for its
 * message type. It then stores the message in a map keyed by the caller's uuid and reports success
 * through the callback, wrapped in a DataHolder, before returning. None of the send paths reports
 * failure through the callback. clear empties the map.
 */
package com.lanrotec.mobile.chatroom.data

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.lanrotec.mobile.chatroom.bean.MSChatMessageInfo
import com.lanrotec.mobile.chatroom.beta.User
import com.lanrotec.mobile.chatroom.parser.MessageParser
import com.lanrotec.mobile.chatroom.parser.bean.ImageInfoWrapper
import com.lanrotec.mobile.chatroom.parser.bean.VideoInfoWrapper
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.common.DataHolder
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.util.helpers.AtMemberUtil
import com.lanrotec.mobile.home.api.MSRoomInfo
import tv.athena.auth.api.AuthStore

class LocalChatDataSource : ChatRoomDataSource {
    /**
     * 本地保存消息的策略
     */
    enum class SaveStrategy {
        STRATEGY_DB,
        STRATEGY_SP,
        STRATEGY_MEMORY
    }

    private var messageCache = HashMap<String, MSChatMessageInfo>()

    /**
     * Builds a text message with mentions rewritten against atUsers, then passes it to
     * MessageParser.processMessage before caching it and returning it.
     */
    override fun sendMessage(
        info: MSRoomInfo,
        atUsers: List<MSMember>?,
        text: String,
        uuid: String,
        callback: ResultCallback
    ) {
        val message = buildMessage(info, atUsers, text, uuid)
        // The time is stamped in each send method rather than in buildMessage, so it marks the
        // moment of this call.
        message.sendTime = System.currentTimeMillis()

        // This runs before caching, so the cached object and the returned object are both the
        // processed message.
        MessageParser.processMessage(message)

        // A second send with the same uuid overwrites the earlier cached message.
        messageCache[uuid] = message

        val holder = DataHolder<MSChatMessageInfo>()
        holder.data = message

        // The callback runs synchronously, before sendMessage returns.
        callback.onSuccess(holder)
    }

    /**
     * For an image send, sourcePath is passed as the message text, and the pixel size is read from
     * the file itself.
     */
    override fun sendFile(
        context: Context,
        info: MSRoomInfo,
        uuid: String,
        sourcePath: String,
        callback: ResultCallback
    ) {

        val message = buildMessage(info, null, sourcePath, uuid)
        message.sendTime = System.currentTimeMillis()

        // This class gives image sends style 2, while sendVideo uses 5.
        message.style = 2
        // An empty path yields a bare ImageInfoWrapper with no size applied.
        val cusImageInfo = buildImageInfo(sourcePath)
        message.cusImageInfo = cusImageInfo
        messageCache[uuid] = message

        val holder = DataHolder<MSChatMessageInfo>()
        holder.data = message
        callback.onSuccess(holder)

        return
    }

    override fun sendVideo(
        context: Context,
        info: MSRoomInfo,
        uuid: String,
        sourcePath: String,
        previewPath: String,
        videoInfo: VideoInfoWrapper?,
        callback: ResultCallback
    ) {
        // Mirrors sendFile with style 5. Video details are attached only when videoInfo is
        // non-null; otherwise cusVideoInfo is left as built.
        val message = buildMessage(info, null, sourcePath, uuid)
        message.sendTime = System.currentTimeMillis()

        message.style = 5
        videoInfo?.let {
            // Width and height come from the preview image's bounds, while duration and size are
            // copied from videoInfo.
            val cusVideoInfo =
                buildVideoInfo(previewPath, sourcePath, it.duration, it.size)
            message.cusVideoInfo = cusVideoInfo
        }

        messageCache[uuid] = message

        val holder = DataHolder<MSChatMessageInfo>()
        holder.data = message
        callback.onSuccess(holder)
    }

    // Build Message -------------------------------------------------------------------------------
    private fun buildMessage(
        info: MSRoomInfo,
        atUsers: List<MSMember>?,
        text: String,
        uuid: String
    ): MSChatMessageInfo {
        // Fills the fields that all three send paths share: room identity from info, sender
        // identity from AuthStore, and the uuid as cmid.
        val message = MSChatMessageInfo()
        message.channelId = info.channelId
        message.roomId = info.roomId
        message.roomType = info.type
        message.fromUid = AuthStore.getUserId()
        message.toUid = 0L

        // Image and video sends pass null atUsers and their file path as the text.
        val replaceText = AtMemberUtil.replaceAtMembers(text, atUsers, true)
        message.text = replaceText

        message.cmid = uuid
        val user = User()
        // The sender's name and avatar are read from the current account each time a message is
        // built.
        user.nickName = AuthStore.getAccount().name
        user.photoUrl = AuthStore.getAccount().headUrl.toString()
        message.fromUser = user
        return message
    }

    private fun buildImageInfo(imagePath: String): ImageInfoWrapper {

        if (TextUtils.isEmpty(imagePath)) return ImageInfoWrapper()
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
        // outHeight without allocating pixels. If decoding fails, both are set to -1.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)

        val height = options.outHeight
        val width = options.outWidth

        val image = ImageInfoWrapper()
        // For a file 1080 wide and 1920 tall, this call receives width 1080 and height 1920.
        MessageParser.applyImageSize(image, width, height)

        return image
    }

    private fun buildVideoInfo(
        previewPath: String,
        fullPath: String,
        duration: String,
        size: String
    ): VideoInfoWrapper {
        val video = VideoInfoWrapper()
        // The preview supplies the dimensions, while url points at the full video file. An empty
        // previewPath leaves whatever size a new ImageInfoWrapper holds.
        val previewInfo = buildImageInfo(previewPath)
        video.height = previewInfo.height
        video.width = previewInfo.width
        video.url = fullPath
        video.duration = duration
        video.size = size
        return video
    }

    override fun clear() {
        // Drops every cached message; messages already handed to callers are unaffected.
        messageCache.clear()
    }

    companion object Factory {
        /**
         * Returns a new instance on each call, so each caller gets its own message cache.
         */
        fun create(): LocalChatDataSource {
            return LocalChatDataSource()
        }
    }

}
