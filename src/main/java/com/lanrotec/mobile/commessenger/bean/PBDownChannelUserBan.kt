/*
 * Pairs a channel id with a user id; they default to empty and zero.
 */
package com.lanrotec.mobile.commessenger.bean

class PBDownChannelUserBan {
    var channelId: String = ""
    var uid: Long = 0

}
