/*
 * Keeps DownMsgWrapper<PBDownEnterRoom> as a full generic type so that Gson decodes the nested
 * payload correctly.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.chatroom.bean.PBDownEnterRoom
import com.lanrotec.mobile.framework.bean.DownMsgWrapper

class EnterRoomWrapperType : TypeToken<DownMsgWrapper<PBDownEnterRoom>>() {
}
