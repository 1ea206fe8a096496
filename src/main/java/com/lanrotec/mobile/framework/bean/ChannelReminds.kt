package com.lanrotec.mobile.framework.bean

/**
 * The remind (notification) setting of one channel, as the server sends it.
 */
class ChannelReminds {
    var channelId: String = ""
    var status: Int = 0
}
