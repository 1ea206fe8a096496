/*
 * Req and Resp hold the fields for finding reminds; Resp starts with a TotalRemind of status 0
 * rather than null.
 */
package com.lanrotec.mobile.framework.bean

import com.lanrotec.mobile.framework.util.helpers.DigestUtil
import tv.athena.auth.api.AuthStore

class PBRemindsFind {

    private val TAG = this::class.java.simpleName

    class Req {
        /**
         * Computed from AuthStore each time a Req is constructed, so it reflects login state at
         * that moment.
         */
        var uid: Long = DigestUtil.firstNonZero(AuthStore.getUserId(), AuthStore.getLoginTime())
        var range: Int? = null
        var channelIds: List<String>? = null
    }

    class Resp {
        var channelReminds: MutableList<ChannelReminds>? = null
        var totalRemind: TotalRemind = TotalRemind()
    }
}
