/*
 * Request and response beans for leaving a channel; kickByUid is nullable in both, so callers must
 * null-check it.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBChannelLeave {
    class Rep : BaseServiceBean() {
        var kickByUid: Long? = null
    }

    class Resp {
        var uid: Long = 0
        var kickByUid: Long? = null
        var channelId: String? = null
        var roomId: String? = null
        /**
         * Defaults to 1 unless the payload sets it.
         */
        var roomType = 1
    }
}
