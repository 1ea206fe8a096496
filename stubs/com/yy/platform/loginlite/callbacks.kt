/*
 * Stand-in for YY's login SDK (loginlite, not served): its result and callback types, under the
 * names the auth code calls them. The client c does the work, against the backend stand-in's
 * login server (svcbackend.AccountService).
 */
package com.yy.platform.loginlite

/** The SDK's log sink, given to AuthCore at start. */
interface b {
    fun a(msg: String)
}

/** A code request: the code was sent, or it failed. */
interface e {
    fun a(type: Int, code: Int, resultCode: Int, desc: String)

    fun a(type: Int)
}

/** A login (code login h, uid/credit login d): next verify step, failure, or the logged-in user. */
interface h {
    fun a(type: Int, verify: j?)

    fun a(type: Int, code: Int, resultCode: Int, desc: String)

    fun a(type: Int, info: m?)
}

interface d {
    fun a(type: Int, verify: j?)

    fun a(type: Int, code: Int, resultCode: Int, desc: String)

    fun a(type: Int, info: m?)
}

/** A third-party login: failure, or the logged-in user. */
interface i {
    fun a(type: Int, failCode: Int, resultCode: Int, desc: String)

    fun a(type: Int, info: l)
}

/** What the server asks to verify next (a captcha or the like); this server never asks. */
class j

/** A logged-in user: uid a, new user c. */
class m(val a: Long, val c: Boolean)

/** A third-party logged-in user: uid a, new user b, profile JSON d (nickname, avatar). */
class l(val a: Long, val b: Boolean, val d: String?)

/** The SDK's statistics. */
object g {
    interface a {
        fun a(type: Int, uri: String, value: Long, code: String)

        fun a(name: String?, intValues: MutableMap<String, Int>?, longValues: MutableMap<String, Long>?, stringValues: MutableMap<String, String>?)
    }
}
