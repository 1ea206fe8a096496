/*
 * Mutable message body whose fields all start at zero, empty or null, so a fresh instance is valid
 * but blank; the custom image, hyperlink and ticket fields are typed Any?, so whoever reads them
 * has to cast.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.chatroom.beta.User
import com.lanrotec.mobile.chatroom.parser.bean.VideoInfoWrapper

/**
 *
 * 信息体
 */
class MSChatMessageInfo {
    var channelId: String = ""                //群号
    var roomId: String = ""                   //房间号
    var roomType = 0                 //房间类型
    var fromUid: Long = 0                     //发送人id
    var toUid: Long = 0                       //接收人id
    /**
     * Null here means no @ list was set, which is not the same as an empty list.
     */
    var atUids: List<Long>? = null          //被@人列表
    var atUsers: List<User>? = null         //被@人列表
    var text: String = ""                     //信息内容主体
    var messageId: String = ""                //信息id
    var messageType = 0                    //信息类型
    var sendTime: Long = 0                    //信息发送时间
    var cmid: String = ""                 //信息uuid
    var rich: RichMessage? = null       //富文本信息
    var fromUser: User? = null          //信息发送人
    var cusImageInfo: Any? = null        //自定义图片信息
    var cusVideoInfo: VideoInfoWrapper? = null        //自定义视频信息
    var cusHyperlink: Any? = null //自定义超链接信息
    var cusAirplaneTicket: Any? = null //自定义机票信息
    var emojiCount = 0          //大表情数量
    var style: Int = 0x1234

    /**
     * The output leaves out messageType, emojiCount and the cus* fields, so logs built from it
     * will not show them.
     */
    override fun toString(): String {
        return "MSChatMessageInfo(channelId='$channelId', roomId='$roomId', roomType=$roomType, fromUid=$fromUid, toUid=$toUid, atUids=$atUids, atUsers=$atUsers, text='$text', messageId='$messageId', sendTime=$sendTime, cmid='$cmid', rich=$rich, fromUser=$fromUser, style=$style)"
    }


}
