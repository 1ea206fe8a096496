/*
 * Request and response shapes for a violation report: the request extends BaseServiceBean and the
 * response carries one success flag.
 */
package com.fentezo.lanrotec.settings.bean.proto

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBViolateReport {
    class Req: BaseServiceBean() {
        var myUid: Long = 0L
        var violateBanType: Int = -1
        /**
         * Has no default value, so it must be assigned before it is read.
         */
        lateinit var imgUrl: List<String>
        var contact: String = ""
        var content: String = ""
    }

    class Resp {
        var result: Boolean = false
    }
}
