/*
 * Stand-in for the YY service SDK: its listener interfaces, under the names the app's callers use.
 */
package com.yy.platform.baseservice

interface c_2 {
    /** Connection state: 0 unknown, 1 connected, 2 bound. */
    interface a {
        fun a(i: Int)
    }

    /** The server ended the binding of this connection. */
    interface b {
        fun a(appId: Long, version: Int, msg: String?)
    }

    interface c {
        fun a(errorCode: Int, appId: String?, cmdId: String?)
    }

    /** A broadcast to a subscribed group: server and function name in the 4th and 5th slot. */
    interface d {
        fun a(appId: Long, subGroup: Long, flag: Long, sender: String?, appIdStr: String?, unicastId: String?, msg: ByteArray?)
    }

    /** Metrics of the calls. */
    interface e {
        fun a(key: Int, uri: String, countName: String, time: Long)

        fun a(key: Int, uri: String, time: Long, code: String)

        fun a(key: String?, counter: Map<String, Int>?, value: Map<String, Long>?, logInfo: Map<String, String>?)
    }

    /** A message to the bound user: server and function name in the 2nd and 3rd slot. */
    interface f {
        fun a(flag: Long, sender: String?, appId: String?, unicastId: String?, msg: ByteArray?)
    }

    /** Gives the token for an app id. */
    interface g {
        fun a(appId: Long): ByteArray?
    }
}
