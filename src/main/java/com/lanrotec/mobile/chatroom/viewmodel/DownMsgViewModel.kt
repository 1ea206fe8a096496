/*
 * Receives service broadcast events from the athena EventBus for one chat room and publishes
 * messages and enter or quit notices as LiveData; it also reports chat analytics events through
 * HiidoUtils. The view model registers with the EventBus in init and unregisters in onCleared.
 * Incoming events go to a DownMsgDispatcher that initDispatcher creates with this view model, the
 * message type and the room id. initDispatcher must run before the first event, because dispatcher
 * is lateinit. reportMessageStats builds Property objects from a message's style, rich content and
 * hyperlink wrapper.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.text.TextUtils
import com.google.gson.JsonObject
import com.lanrotec.mobile.chatroom.bean.MSChatMessageInfo
import com.lanrotec.mobile.chatroom.bean.PBDownEnterRoom
import com.lanrotec.mobile.chatroom.bean.PBDownQuitRoom
import com.lanrotec.mobile.chatroom.parser.bean.HyperlinkTxtWrapper
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.yy.hiidostatis.defs.obj.Property
import java.net.URLEncoder

class DownMsgViewModel : ViewModel() {
    /**
     * Reading it before initDispatcher throws UninitializedPropertyAccessException, so an event
     * that arrives first would crash.
     */
    private lateinit var dispatcher: DownMsgDispatcher
    val messageLiveData = MutableLiveData<MSChatMessageInfo>()
    val enterRoomLiveData = MutableLiveData<PBDownEnterRoom>()
    val quitRoomLiveData = MutableLiveData<PBDownQuitRoom>()

    init {
        tv.athena.core.event.EventBus.register(this)
    }

    fun initDispatcher(msgType: Int, roomId: String) {
        // Calling this again replaces the dispatcher, so later events use the new type and room.
        dispatcher = DownMsgDispatcher(this, msgType, roomId)
    }

    @tv.athena.annotation.MethodMarker
    fun onSvcBroadcastEvent(event: tv.athena.service.api.message.ServiceRequest?) {
        // Null events are dropped before they reach the dispatcher.
        event?.let {
            dispatcher.dispatch(event)
        }
    }

    override fun onCleared() {
        super.onCleared()
        tv.athena.core.event.EventBus.unregister(this)
    }

    /**
     * These post methods assign LiveData values directly, so they must be called on the main
     * thread.
     */
    fun postMessage(msg: MSChatMessageInfo) {
        messageLiveData.value = msg
    }

    fun postEnterRoom(item: PBDownEnterRoom) {
        enterRoomLiveData.value = item
    }

    fun postQuitRoom(item: PBDownQuitRoom) {
        quitRoomLiveData.value = item
    }

    /**
     * 聊天界面埋点上报
     */
    fun reportMessageStats(msg: MSChatMessageInfo) {
        // rich messages and style 6 messages: 0201-0003
        if (msg.rich != null || msg.style == 6) {
            val property = Property()
            property.putString("key1", msg.channelId)               //频道id
            property.putString("key2", msg.roomId)                  //当前房间id
            property.putString("key3", msg.roomType.toString())     //当前房间类型
            property.putString("key4", getRichFlag(msg).toString()) //rich 是否存在 1是 0否
            // Null unless the message is style 3 with rich content and at least one hyperlink.
            property.putString("key5", buildMainLinkFlagJson(msg))  //消息中主链接参数
            property.putString("key6", matchStyle(msg.style, 6).toString())

            HiidoUtils.reportEventWithProperty("0201", "0003", property)

            // Rich messages stop here, but a style 6 message without rich content falls through
            // and is also reported as 0201-0001, where countInviteLinks gives key9 the value 1.
            if (msg.rich != null) return
        }

        //常规聊天界面埋点 0201-0001
        val property = Property()
        property.putString("key1", msg.channelId)               //频道id
        property.putString("key2", msg.roomId)                  //频道房间id
        property.putString("key3", msg.roomType.toString())     //房间类型
        property.putString("key4", msg.emojiCount.toString())   //当前消息emoji表情数  emoji有几个就传几个
        property.putString("key5", matchStyle(msg.style, 4).toString())
        property.putString("key6", matchStyle(msg.style, 2).toString())
        property.putString("key7", matchStyle(msg.style, 5).toString())
        property.putString("key8", countHyperlinks(msg).toString())   //当前消息中链接数量
        property.putString("key9", countInviteLinks(msg).toString())   //其中邀请链接数量
        property.putString("key10", matchStyle(msg.style, 1).toString())
        property.putString("key12", getMainLinkFlag(msg))       // main link flag
        HiidoUtils.reportEventWithProperty("0201", "0001", property)
    }

    private fun countHyperlinks(info: MSChatMessageInfo): Int {
        // Counts come from the hyperlink wrapper only for style 3; other styles report 0.
        if (info.style == 3 && info.cusHyperlink != null) {
            return (info.cusHyperlink as HyperlinkTxtWrapper).hyperlinkCount
        }
        return 0
    }

    private fun countInviteLinks(info: MSChatMessageInfo): Int {
        if (info.style == 3) {
            if (info.cusHyperlink != null)
                return (info.cusHyperlink as HyperlinkTxtWrapper).inviteLinkCount
        } else if (info.style == 6) {
            return 1
        }
        return 0
    }

    private fun getRichFlag(info: MSChatMessageInfo): Int {
        return if (info.rich == null) 0 else 1
    }

    private fun buildMainLinkFlagJson(info: MSChatMessageInfo): String? {
        val hTxtWrapper = info.cusHyperlink as? HyperlinkTxtWrapper
        if (info.style == 3 && info.rich != null && hTxtWrapper != null && hTxtWrapper.hyperlinkList.isNotEmpty()) {
            val json = JsonObject()
            // Only the first hyperlink's flag is used; a flag of 1 gives {"1":"1"}, which is
            // encoded as %7B%221%22%3A%221%22%7D.
            json.addProperty(hTxtWrapper.hyperlinkList.get(0).flagMainLink.toString(), "1")
            return urlEncode(json.toString())
        }
        return null
    }

    private fun urlEncode(originStr: String): String {
        // Empty input returns an empty string; an encoding failure is logged and also yields an
        // empty string.
        return if (TextUtils.isEmpty(originStr)) ""
        else try {
            URLEncoder.encode(originStr, "UTF-8")
        } catch (e: Exception) {
            tv.athena.klog.api.KLog.b("DownMsgViewModel", "urlEncode occurs exception : $e")
            ""
        }
    }

    private fun getMainLinkFlag(info: MSChatMessageInfo): String {
        if (info.style == 3 && info.cusHyperlink != null) {
            val hTxtWrapper = info.cusHyperlink as HyperlinkTxtWrapper
            // Unlike buildMainLinkFlagJson, a flag is reported only when exactly one hyperlink
            // exists; zero or several give an empty string.
            if (hTxtWrapper.hyperlinkList.size == 1) {
                return hTxtWrapper.hyperlinkList.get(0).flagMainLink.toString()
            }
        }
        return ""
    }

    private fun matchStyle(msgFormatStyle: Int, target: Int): Int {
        return if (msgFormatStyle == target) 1 else 0
    }
}
