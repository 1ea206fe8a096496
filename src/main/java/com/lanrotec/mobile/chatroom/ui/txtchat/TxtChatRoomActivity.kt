/*
 * Hosts one room's text chat. It reads the room, records it as the messenger's current room and
 * channel, and puts the room name in the title. It then installs a TxtChatRoomFragment that calls
 * back into this activity for notices and for finishing.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.api.IDoInParentActivity
import com.lanrotec.mobile.chatroom.ui.BaseChatActivity
import com.lanrotec.mobile.framework.util.DialogHelper

/**
 * Text room screen (room type 2): the room's name over its text chat (extra room_info).
 */
@Route(path = "/chatroom/txt")
class TxtChatRoomActivity : BaseChatActivity(), IDoInParentActivity {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_txt_activity_main)
        initRoomInfo()
        // If the activity is already finishing after initRoomInfo, nothing below runs.
        if (isFinishing) return
        getComMessenger()?.run {
            curRoomId = roomInfo.roomId
            curChannelId = roomInfo.channelId
        }
        findViewById<TextView>(R.id.tv_txt_room_name).text = roomInfo.roomName
        supportFragmentManager.beginTransaction()
            .replace(R.id.txtContentFrame, TxtChatRoomFragment.newInstance(roomInfo, true, this), TxtChatRoomFragment.TAG)
            .commitAllowingStateLoss()
    }

    override fun popUpNoticeDialog(type: Int?, text: String?, onClick: () -> Unit) {
        // Without text, the notice shows the error-code string for type, using 0 when type is
        // null.
        DialogHelper.showNotice(supportFragmentManager, text ?: getString(R.string.home_error_code, type ?: 0)) { onClick() }
    }

    override fun finishActivity() = finish()
}
