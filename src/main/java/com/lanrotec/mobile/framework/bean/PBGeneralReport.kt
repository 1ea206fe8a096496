/*
 * Req carries two identifiers, an event name and payload as a plain String, while Payload
 * separately holds one label.
 */
package com.lanrotec.mobile.framework.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBGeneralReport {
    class Req : BaseServiceBean() {
        var hdid: String = ""
        var appId: String = ""
        var payload: String = ""
        var eventName: String = ""
    }

    class Payload {
        var label:String=""
    }
}
