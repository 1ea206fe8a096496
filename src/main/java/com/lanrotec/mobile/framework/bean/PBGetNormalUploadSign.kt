/*
 * Req names a directory and file suffix, both null unless set; Resp returns uid, fileName and
 * token, defaulting to zero/empty.
 */
package com.lanrotec.mobile.framework.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBGetNormalUploadSign {
    class Req : BaseServiceBean() {
        var dir: String? = null
        var fileSuffix: String? = null
    }

    class Resp {
        var uid: Long = 0
        var fileName: String = ""
        var token: String = ""
    }
}
