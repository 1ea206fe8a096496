/*
 * Stand-in for the YY service SDK (com.yy.platform.baseservice, not served): the option
 * interfaces that YYServiceCore.a reads, under the names the app's callers use.
 */
package com.yy.platform.baseservice

interface b {
    /** The server address: ip and port. */
    interface a {
        fun a(): String

        fun b(): Int
    }

    /** The log settings: the printer and the log folder. */
    interface b {
        fun a(): com.yy.platform.baseservice.b.b.a?

        fun b(): String

        interface a {
            fun a(s: String?)
        }
    }

    /** What the core asks the app for when it starts. */
    interface c {
        fun a(): com.yy.platform.baseservice.b.b?

        fun b(): com.yy.platform.baseservice.b.a?
    }
}
