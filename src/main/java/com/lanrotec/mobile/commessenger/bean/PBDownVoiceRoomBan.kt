/*
 * Names a voice room by channel id and room id, plus a string type.
 */
package com.lanrotec.mobile.commessenger.bean

class PBDownVoiceRoomBan {
    open var channelId: String = ""
    open var roomId: String = ""
    open var type: String = ""


}
