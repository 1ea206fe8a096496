/*
 * The request gives a link type and how many hours to keep it; the response returns the type and a
 * nullable link.
 */
package com.lanrotec.mobile.commessenger.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBLinkBCreate {

    class Req : BaseServiceBean() {
        var linkType: Int = 0
        var linkKeepHour: Int = 0
    }

    class Resp {
        var linkType: Int = 0

        var link: String? = null
    }
}
