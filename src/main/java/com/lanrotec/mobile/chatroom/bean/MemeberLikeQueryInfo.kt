/*
 * Member record where every numeric field starts at -1 and both strings start empty.
 */
package com.lanrotec.mobile.chatroom.bean

/**
 *
 * 成员信息
 */
class MemeberLikeQueryInfo {
    var uid: Long = -1
    var role: Int = -1
    var status: Int = -1
    var nickName: String = ""
    var photoUrl: String = ""
    var isChannelBan = -1
    var index: Int = -1
}
