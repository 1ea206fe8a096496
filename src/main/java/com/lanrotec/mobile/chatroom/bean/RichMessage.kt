package com.lanrotec.mobile.chatroom.bean

/**
 * The server's preview of a link in a message: the link, its owner, its title and cover.
 */
class RichMessage {
    var origin: String? = null
    var ownerName: String? = null
    var title: String? = null
    var cover: String? = null
}
