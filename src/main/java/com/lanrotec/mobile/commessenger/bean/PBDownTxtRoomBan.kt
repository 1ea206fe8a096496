/*
 * Names a text room by channel id and room id, both defaulting to empty.
 */
package com.lanrotec.mobile.commessenger.bean

class PBDownTxtRoomBan {
    open var channelId: String = ""
    open var roomId: String = ""

}
