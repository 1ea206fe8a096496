/*
 * Request and response fields, all nullable and null by default.
 */
package com.lanrotec.mobile.framework.bean

class PBGetSliceUploadSign {
    class Req {
        var fileName: String? = null
        var httpMethod: String? = null
    }

    class Resp {
        var token: String? = null
    }
}
