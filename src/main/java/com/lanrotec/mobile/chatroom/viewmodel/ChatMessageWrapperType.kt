/*
 * Holds the full generic type DownMsgWrapper<MSChatMessageInfo> so that Gson can decode the nested
 * payload despite erasure.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.chatroom.bean.MSChatMessageInfo
import com.lanrotec.mobile.framework.bean.DownMsgWrapper

class ChatMessageWrapperType : TypeToken<DownMsgWrapper<MSChatMessageInfo>>() {
}
