/*
 * Declares a request carrying one uid, defaulting to 0, and an empty response.
 */
package com.fentezo.lanrotec.settings.bean.proto

class PBCreateDefaultChannel {
    class Req{
        var uid: Long? = 0L
    }

    class Resp
}
