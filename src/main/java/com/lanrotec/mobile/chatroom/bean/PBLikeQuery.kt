/*
 * Nickname search requests: Voice scopes the search by roomId and Channel by channelId, while Resp
 * carries the matched members.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.commessenger.api.bean.MSMember

class PBLikeQuery {
    class Voice {
        /**
         * As a data class, two requests with equal nickName and roomId compare equal.
         */
        data class Req(
                val nickName: String = "",
                val roomId: String = ""
        )
    }

    class Channel {
        data class Req(
                val nickName: String = "",
                val channelId: String = ""
        )
    }

    class Resp {
        var ugid: String = ""
        var usrInfoSet: List<MSMember> = ArrayList()
        var nickName: String = ""
    }
}
