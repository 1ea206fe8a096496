/*
 * Holds one page of chat message records with an integer trigger.
 */
package com.lanrotec.mobile.chatroom.bean

data class PageMsg(val trigger: Int, var msg: List<MSChatMessageInfo>)
