/*
 * Pairs a request with no fields with a response holding tokens, an expiry and a supplier code.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBUpAudio {

    class Req: BaseServiceBean()

    /**
     * Unset fields keep their defaults, with -1 for the supplier.
     */
    data class Resp(
        var agoraAppId: String = "",
        var agoraToken: String = "",
        val agoraPcToken: String = "",
        val agoraExpiredTs: Int = 0,
        var sdkSupplier: Int = -1,
        val sdkGroup: String = "",
    )

}
