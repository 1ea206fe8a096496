/*
 * Captures DownMsgWrapper<PBDownQuitRoom> as a full generic type so that Gson can decode the
 * nested payload despite erasure.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.chatroom.bean.PBDownQuitRoom
import com.lanrotec.mobile.framework.bean.DownMsgWrapper

class QuitRoomWrapperType : TypeToken<DownMsgWrapper<PBDownQuitRoom>>() {
}
