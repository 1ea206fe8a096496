package com.lanrotec.mobile.framework.service

/**
 * The fields that most requests to the server carry: where (channel, room and its type) and who.
 */
open class BaseServiceBean {
    var channelId: String = ""
    var roomId: String = ""
    var roomType: Int = 0
    var uid: Long = 0
}
