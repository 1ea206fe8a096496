/*
 * The request carries lastId and a size defaulting to -1; the response's lateinit blacklist throws
 * if read before it is set.
 */
package com.lanrotec.mobile.commessenger.bean

import com.lanrotec.mobile.commessenger.api.bean.MSBlacklistInfo

class PBQueryBlacklist {
    override fun toString(): String {
        return "PBQueryBlacklist()"
    }

    class Req {
        var lastId:String = ""
        var size:Int=-1
    }

    class Resp {

        lateinit var blacklist: MSBlacklistInfo
    }
}
