/*
 * The request carries lastId, a size of 2000 by default and a meta-info flag; the response holds
 * an admin channel list that starts empty.
 */
package com.lanrotec.mobile.commessenger.bean

import com.lanrotec.mobile.commessenger.api.bean.AdminChannelInfo

class PBQueryAdminChannelList {

    class Req {
        var lastId: String = ""
        var size: Int = 2000
        var needMetaInfo: Boolean = false
    }


    class Resp {
        var adminChannel: List<AdminChannelInfo> = ArrayList()
    }
}
