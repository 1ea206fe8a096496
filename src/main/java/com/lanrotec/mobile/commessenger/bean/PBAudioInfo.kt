/*
 * Request and response pair for audio setup: the request is an empty service bean, and the
 * response carries Agora credentials and an SDK choice.
 */
package com.lanrotec.mobile.commessenger.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBAudioInfo {
    class Req : BaseServiceBean()

    data class Resp(
        val agoraAppId: String = "",
        val agoraToken: String = "",
        val agoraPcToken: String = "",
        val agoraExpiredTs: Int =0,
        var sdkSupplier: Int = -1,
        val sdkGroup: String = ""
        )
}
