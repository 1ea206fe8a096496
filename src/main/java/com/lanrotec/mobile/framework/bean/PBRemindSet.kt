/*
 * Req carries per-channel and total remind settings, null unless set; Resp has no fields.
 */
package com.lanrotec.mobile.framework.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBRemindSet {
    class Req : BaseServiceBean() {
        var channelReminds: List<ChannelReminds>? = null
        var totalRemind: TotalRemind? = null
    }

    class Resp
}
