/*
 * Turns chat-room actions into named service calls. Most methods build a request bean, stamp it
 * with the room and the signed-in user through room(), and pass it to request(), which keeps each
 * call's disposable so that clear() can cancel the calls still pending. Media sends run as chains:
 * the file goes up through upload(), the cover first for a video, and only the resulting key is
 * sent as message text through sendMessage. A failed upload therefore reports to the same callback
 * and nothing is sent. Some methods wrap the callback to reshape the answer before passing it on.
 */
package com.lanrotec.mobile.chatroom.data

import android.content.Context
import android.graphics.BitmapFactory
import com.lanrotec.mobile.chatroom.bean.ChatMetaData
import com.lanrotec.mobile.chatroom.bean.PBChannelMembersQuery
import com.lanrotec.mobile.chatroom.bean.PBChatMetaData
import com.lanrotec.mobile.chatroom.bean.PBUpMsgByPage
import com.lanrotec.mobile.chatroom.bean.PBUpMsgRoolBack
import com.lanrotec.mobile.chatroom.bean.PBUpSendMsg
import com.lanrotec.mobile.chatroom.bean.PBUpSetReadMsg
import com.lanrotec.mobile.chatroom.bean.PBUserInVoiceRoom
import com.lanrotec.mobile.chatroom.parser.MessageParser
import com.lanrotec.mobile.chatroom.parser.bean.VideoInfoWrapper
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.bean.MSUser
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.common.Wrapper
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.BaseServiceBean
import com.lanrotec.mobile.framework.service.SvcCalls
import com.lanrotec.mobile.framework.util.CosUploader
import com.lanrotec.mobile.framework.util.helpers.AtMemberUtil
import com.lanrotec.mobile.home.api.MSRoomInfo
import io.reactivex.disposables.CompositeDisposable
import tv.athena.auth.api.AuthStore

/**
 * The chat room's server calls: send (text, then pictures and videos after their upload), history
 * pages, rollback, read marks, leave, "which voice room am I in", a user's info, a channel's member
 * total and the room's chat summary (dhChat/queryChatMessageByPage, rollbackChatMessage,
 * setReadMsg, getChatMetaData; dhRoomAction/queryUserInVoiceRoom). Each answer comes back on the
 * main thread; a refused call gives the server's code.
 */
class RemoteChatDataSource private constructor() : ChatRoomDataSource {

    /**
     * Holds one disposable for each call issued through request(); clear() empties it.
     */
    private val disposables = CompositeDisposable()

    companion object {
        // Each call builds a fresh instance, so instances do not share this container, and one
        // instance's clear() leaves the other instances' calls running.
        @JvmStatic
        fun getInstance() = RemoteChatDataSource()
    }

    override fun sendMessage(room: MSRoomInfo, list: List<MSMember>?, msgTxt: String, uuid: String, callback: ResultCallback) {
        // The typed text goes through AtMemberUtil with the mentioned members. Their uids go along
        // as a separate list, or null when there is no list.
        val text = AtMemberUtil.replaceAtMembers(msgTxt, list, false)
        val req = PBUpSendMsg.Req(AuthStore.getUserId(), 0L, list?.map { it.uid }?.toMutableList(), text, 1, uuid)
        request("dhChat", "sendChatMessage", room(req, room), Wrapper::class.java, callback)
    }

    override fun sendFile(context: Context, room: MSRoomInfo, uuid: String, path: String, callback: ResultCallback) {
        // Only the picture's bounds are read, without decoding its pixels. The width and height go
        // into the message tag, and BitmapFactory leaves them at -1 when the file cannot be
        // decoded.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        upload(path, callback) { key ->
            sendMessage(room, null, "[imgupload w=\"${options.outWidth}\" h=\"${options.outHeight}\"]$key[/imgupload]", uuid, callback)
        }
    }

    override fun sendVideo(context: Context, room: MSRoomInfo, uuid: String, path: String, localCoverPath: String,
                           wrapper: VideoInfoWrapper?, callback: ResultCallback) {
        // The cover goes up first and the video only after the cover succeeds, so the tag can name
        // both keys. If either upload fails, the callback gets the error and no message is sent.
        // Missing video info writes 0 for width, height and duration, and size is the local file's
        // byte length.
        upload(localCoverPath, callback) { cover ->
            upload(path, callback) { key ->
                val text = "[videoupload w=\"${wrapper?.width ?: 0}\" h=\"${wrapper?.height ?: 0}\" duration=\"${wrapper?.duration ?: 0}\" " +
                        "size=\"${java.io.File(path).length()}\" cover=\"$cover\"]$key[/videoupload]"
                sendMessage(room, null, text, uuid, callback)
            }
        }
    }

    /** Uploads the file (the COS uploader) and hands on its key, the URL's last segment. */
    private fun upload(path: String, callback: ResultCallback, then: (String) -> Unit) {
        CosUploader.uploadPhoto("chat", path, object : ResultCallback {
            // The uploader's answer is read as a path and only what follows its last '/' is kept,
            // so "chat/a/b.jpg" gives "b.jpg". An answer without a '/' is passed on whole.
            override fun onSuccess(data: Any) = then(data.toString().substringAfterLast('/'))
            override fun onError(code: Int, throwable: MSThrowable?) = callback.onError(code, throwable)
        })
    }

    override fun loadMessages(room: MSRoomInfo, messgeId: String, offset: Int, limit: Int, callback: ResultCallback) {
        val req = room(PBUpMsgByPage.Req(messgeId, 0, offset, limit), room)
        // The wrapped callback runs every returned message through MessageParser, then forwards
        // the same response object.
        request("dhChat", "queryChatMessageByPage", req, PBUpMsgByPage.Resp::class.java, object : ResultCallback {
            override fun onSuccess(data: Any) {
                (data as PBUpMsgByPage.Resp).messages.forEach { MessageParser.processMessage(it) }
                callback.onSuccess(data)
            }

            override fun onError(code: Int, throwable: MSThrowable?) = callback.onError(code, throwable)
        })
    }

    override fun recallMessage(room: MSRoomInfo, messageId: String, cmid: String, callback: ResultCallback) {
        val req = PBUpMsgRoolBack.Req(messageId, 1, AuthStore.getUserId(), System.currentTimeMillis(), cmid)
        request("dhChat", "rollbackChatMessage", room(req, room), PBUpMsgRoolBack.Resp::class.java, callback)
    }

    override fun loadRoomPage(roomId: String, page: Int, callback: ResultCallback) {
        // The page argument is not sent; the request names only the room and the signed-in user.
        val req = PBUpSetReadMsg.Req().apply { this.roomId = roomId; uid = AuthStore.getUserId() }
        request("dhChat", "setReadMsg", req, Boolean::class.javaObjectType, callback)
    }

    override fun leaveRoom(room: MSRoomInfo, callback: ResultCallback) {
        request("dhRoomAction", "quitRoom", room(BaseServiceBean(), room), Boolean::class.javaObjectType, callback)
    }

    override fun leaveRoomById(roomId: String, callback: ResultCallback) {
        // Unlike leaveRoom, this request carries only the room id and the user, not the channel or
        // the room type.
        val req = BaseServiceBean().apply { this.roomId = roomId; uid = AuthStore.getUserId() }
        request("dhRoomAction", "quitRoom", req, Boolean::class.javaObjectType, callback)
    }

    override fun loadRooms(callback: ResultCallback) {
        val req = PBUserInVoiceRoom.Req().apply { uid = AuthStore.getUserId() }
        request("dhRoomAction", "queryUserInVoiceRoom", req, PBUserInVoiceRoom.Resp::class.java, callback)
    }

    override fun loadRoom(roomId: Long, callback: ResultCallback) {
        // The given id is sent as the uid of a user-info query, and the answer is parsed as an
        // MSUser.
        request("dhUser", "getPersonalUserInfo", mapOf("uid" to roomId), MSUser::class.java, callback)
    }

    override fun joinChannel(channelId: String, callback: ResultCallback) {
        // Start and limit are both 0. The wrapped callback forwards only the response's total, an
        // Int, instead of the response object.
        val req = PBChannelMembersQuery.Req().apply { this.channelId = channelId; start = 0; limit = 0 }
        request("dhOnline", "queryChannelMembersByPage", req, PBChannelMembersQuery.Resp::class.java, object : ResultCallback {
            override fun onSuccess(data: Any) = callback.onSuccess((data as PBChannelMembersQuery.Resp).total)
            override fun onError(code: Int, throwable: MSThrowable?) = callback.onError(code, throwable)
        })
    }

    override fun subscribeRoom(channelId: String, roomId: String, count: Int, callback: ResultCallback) {
        // The count argument is not sent.
        val req = PBChatMetaData.Rep().apply { this.channelId = channelId; this.roomId = roomId; uid = AuthStore.getUserId() }
        request("dhChat", "getChatMetaData", req, ChatMetaData::class.java, callback)
    }

    override fun clear() {
        // Disposes every call added so far. CompositeDisposable.clear, unlike dispose, leaves the
        // container usable for later requests.
        disposables.clear()
    }

    /**
     * Copies the channel, room id and room type from the room, and the signed-in uid, onto the
     * bean. It returns that same bean, so it can wrap a constructor call inline.
     */
    private fun <T : BaseServiceBean> room(bean: T, room: MSRoomInfo): T = bean.apply {
        channelId = room.channelId
        roomId = room.roomId
        roomType = room.type
        uid = AuthStore.getUserId()
    }

    private fun <T> request(server: String, func: String, bean: Any, type: Class<T>, callback: ResultCallback) {
        // The tag names this class for SvcCalls. The returned disposable is kept so that clear()
        // can cancel the call.
        disposables.add(SvcCalls.request("RemoteChatDataSource", server, func, bean, type, callback))
    }
}
