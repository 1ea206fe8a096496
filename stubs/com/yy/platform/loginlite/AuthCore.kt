/*
 * Stand-in for YY's login SDK (loginlite, not served): its entry point and login client. The
 * client asks the backend stand-in's login server (svcbackend.AccountService) and answers on the
 * main thread, as the SDK does; it keeps each user's token (its "credit") in its own preferences,
 * logs in again with it, and gives it as the sign for the svc bind and other apps.
 */
package com.yy.platform.loginlite

import android.content.Context
import android.os.Handler
import android.os.Looper
import svcbackend.AccountService

object AuthCore {
    /** Starts the SDK for the app; returns its login client. */
    @JvmStatic
    fun a(context: Context?, appId: String, language: String, callback: b?): c? {
        callback?.a("loginlite started: appId $appId, language $language")
        return c(context, callback)
    }
}

class c internal constructor(context: Context?, private val log: b?) {
    /** The failure kind the SDK gives for a server refusal. */
    private val serverFailure = 4
    private val main = Handler(Looper.getMainLooper())
    private val credits = context?.getSharedPreferences("loginlite_credit", Context.MODE_PRIVATE)
    private var stats: g.a? = null
    private var uid = 0L

    fun a(reporter: g.a) {
        stats = reporter
    }

    /** Requests a code for the phone: kind "0" by SMS, "1" by voice. */
    fun a(phone: String, kind: String, codeLen: String, callback: e) {
        AccountService.requestCode(phone, kind == "1", codeLen.toIntOrNull() ?: 4)
        answer("sendCode", 0) { callback.a(0) }
    }

    fun a(phone: String, smsCode: String, callback: h) {
        val login = loggedIn(AccountService.loginWithCode(phone, smsCode))
        answer("smsLogin", login.failure) {
            if (login.failure == 0) callback.a(0, m(login.uid, login.isNew)) else callback.a(0, serverFailure, login.failure, "sms login failed")
        }
    }

    /** Logs the user in again with the token kept from its last login. */
    fun a(uid: Long, callback: d) {
        val login = loggedIn(AccountService.loginWithToken(uid, credits?.getString("credit_$uid", null)))
        answer("creditLogin", login.failure) {
            if (login.failure == 0) callback.a(0, m(login.uid, login.isNew)) else callback.a(0, serverFailure, login.failure, "credit login failed")
        }
    }

    /** The logged-in user's sign for an app, or null while nobody is logged in. */
    fun a(appId: String): ByteArray? =
        credits?.getString("credit_$uid", null)?.takeIf { uid != 0L }?.toByteArray(Charsets.UTF_8)

    /** Third-party login with the provider's token (tokenType 1) or code (0). */
    fun a(channel: String, token: String, tokenType: Int, openId: String, unused: String, extInfo: String, callback: i) {
        val login = loggedIn(AccountService.loginWithThirdParty(channel, token, openId))
        answer("thirdLogin/$channel", login.failure) {
            if (login.failure == 0) callback.a(0, l(login.uid, login.isNew, null)) else callback.a(0, serverFailure, login.failure, "third party login failed")
        }
    }

    private fun loggedIn(login: AccountService.Login): AccountService.Login {
        if (login.failure == 0) {
            uid = login.uid
            credits?.edit()?.putString("credit_${login.uid}", login.token)?.apply()
        }
        return login
    }

    private fun answer(uri: String, code: Int, deliver: () -> Unit) {
        log?.a("$uri: $code")
        stats?.a(0, uri, 0L, code.toString())
        main.post(deliver)
    }
}
