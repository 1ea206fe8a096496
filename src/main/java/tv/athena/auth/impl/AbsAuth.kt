/*
 * Runs phone-code login, uid-based auto login, profile updates and sign lookup against
 * loginClient. The steps after login are left to onLoginSuccess, onLoginFailed and
 * getSmsLoginCallback, which AuthImpl overrides. Code login and loginWithUid each arm a 30-second
 * timeout and hand the client one of the callback objects, and those callbacks feed applyAccount
 * or onLoginFailed. init must run first, since it stores the client and settings and then starts
 * autoLogin.
 */
package tv.athena.auth.impl

import android.net.Uri
import com.yy.platform.loginlite.c
import com.yy.platform.loginlite.d
import com.yy.platform.loginlite.e
import com.yy.platform.loginlite.h
import com.yy.platform.loginlite.j
import com.yy.platform.loginlite.m
import java.nio.charset.Charset
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.hide.IAuth
import tv.athena.klog.api.KLog
import tv.athena.service.api.ITokenProvider
import tv.athena.service.api.ServiceManager
import tv.athena.util.StringUtil
import tv.athena.util.taskexecutor.TaskBuilder
import tv.athena.util.taskexecutor.TaskHandle
import tv.athena.util.taskexecutor.builder

/**
 * 账号服务层抽象类
 *
 */
internal abstract class AbsAuth : BaseAuth() {
    /**
     * 登录超时任务
     */
    protected var timeoutTask: TaskHandle? = null
        private set

    /**
     * 账号接口回调
     */
    protected var authListener: IAuthListener? = null

    /**
     * 当前账号信息
     */
    protected var currentAccount: Account = Account.Builder().build()

    /**
     * 是否需要登录拦截
     */
    protected var needLoginInterceptor = false
    private val TAG = "AbsAuth"
    var appId = ""
        private set
    /**
     * Set by init and passed unchanged with every code request.
     */
    private var loginLength = ""

    abstract fun getSmsLoginCallback(account: Account)

    /**
     * Shared by requestSmsCode and requestVoiceCode. Both overrides go straight to authListener,
     * so auth state and the timeout stay as they are.
     */
    private val smsCodeCallback: e = object : e {
        override fun a(type: Int, code: Int, resultCode: Int, descption: String) {
            authListener?.onLoginFailed(AuthFailResult(AuthFailResult.fromCode(code), resultCode, descption))
        }

        override fun a(type: Int) {
            authListener?.onLoginFailed(AuthFailResult(AuthFailResult.FailType.SUCCESS, 0, ""))
        }
    }
    private val smsLoginCallback = object : h {
        // Only logged, with no state change, so the login timeout keeps running.
        override fun a(type: Int, verify: j?) {
            KLog.i(TAG, "SmsLoginCallback onNext nextVerify.")
        }

        override fun a(type: Int, code: Int, resultCode: Int, descption: String) {
            onLoginFailed(AuthFailResult(AuthFailResult.fromCode(code), resultCode, descption))
        }

        // Builds a fresh account and applies it with needAutoLogin false. When info is null, the
        // user id is 0 and newUser is false.
        override fun a(type: Int, info: m?) {
            applyAccount(
                Account.Builder().withUserId(info?.a ?: 0).withNewUser(info?.c ?: false)
                    .build(), false
            )
        }
    }
    private val autoLoginCallback = object : d {
        override fun a(type: Int, verify: j?) {
            smsLoginCallback.a(type, verify)
        }

        override fun a(type: Int, code: Int, resultCode: Int, descption: String) {
            smsLoginCallback.a(type, code, resultCode, descption)
        }

        override fun a(type: Int, info: m?) {
            val oldAccount = AuthStore.getRemoteAccount()
            // When info has the same uid as the stored remote account, that account is reused with
            // its saved fields. For example, 42 and 42 keep the stored account, while 43 builds a
            // new one.
            if (info != null && info.a == oldAccount.userId) {
                applyAccount(oldAccount, true)
            } else {
                // Here newUser falls back to true when info is null, unlike the code-login path.
                applyAccount(
                    Account.Builder().withUserId(info?.a ?: 0).withNewUser(info?.c ?: true)
                        .build(), true
                )
            }
        }
    }

    /**
     * needAutoLogin becomes isLoggedIn. AuthImpl's bind callback reads that flag to choose between
     * finishing the login and handing it to the listener first.
     */
    private fun applyAccount(account: Account, needAutoLogin: Boolean) {
        if (account.hasUserId()) {
            isLoggedIn = needAutoLogin
            onLoginSuccess(account)
        } else {
            onLoginFailed(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900004, "user is null."))
        }
    }

    /**
     * A null client is allowed, because every client call in this class uses ?. and is then
     * skipped.
     */
    fun init(appId: String, client: c?, loginLength: String, appType: Int) {
        super.resetThirdPartyConfig(false)
        this.appId = appId
        loginClient = client
        AuthManager.setAuth(this as IAuth)
        this.loginLength = loginLength
        // Ignores uid and always returns the sign for the fixed id "signap", the same value
        // AuthImpl binds with.
        ServiceManager.setTokenProvider(object : ITokenProvider {
            override fun getToken(uid: Long): String {
                return getSign("signap")
            }
        })
        loginClient?.a(
            AuthLogCallback(
                appType
            )
        )
        autoLogin()
    }


    /**
     * Any earlier timer is replaced, so only the latest attempt can time out. The result comes
     * back through smsLoginCallback.
     */
    override fun loginWithSmsCode(countryCode: Int, phoneNum: String, smsCode: String) {
        startLoginTimeout()
        AccountModel.authState = AuthState.LOGINING
        loginClient?.a(formatPhone(countryCode, phoneNum), smsCode, smsLoginCallback)
    }

    /**
     * Arms no timeout and changes no auth state. It differs from requestVoiceCode only in passing
     * "0" instead of "1".
     */
    override fun requestSmsCode(countryCode: Int, phoneNum: String) {
        KLog.i(TAG, "requestSmsCode countryCode:$countryCode phoneNum: $phoneNum")
        loginClient?.a(
            formatPhone(countryCode, phoneNum),
            "0",
            loginLength,
            smsCodeCallback
        )
    }

    override fun requestVoiceCode(countryCode: Int, phoneNum: String) {
        KLog.i(TAG, "requestVoiceCode countryCode:$countryCode phoneNum: $phoneNum")
        loginClient?.a(
            formatPhone(countryCode, phoneNum),
            "1",
            loginLength,
            smsCodeCallback
        )
    }

    /**
     * If not logged in and the interceptor is on, it finishes the held login when uid is nonzero,
     * matches currentAccount and the nickname is non-empty; otherwise it fails with 900005. If
     * logged in, it updates the stored profile only for the same uid and a non-empty nickname. In
     * every other case it does nothing.
     */
    override fun updateUser(uid: Long, nickName: String, headerUrl: String, isNewUser: Boolean) {
        KLog.i(TAG, "updateUser uid: $uid, nickName: $nickName, headerUrl: $headerUrl, isNewUser: $isNewUser")
        if (!AuthStore.isLoggedIn() && needLoginInterceptor) {
            if (uid != 0L && uid == currentAccount.userId
                && !StringUtil.isEmpty(nickName)
            ) {
                // Keeps currentAccount's other fields; an empty headerUrl leaves headUrl as it
                // was.
                val builder = Account.Builder(currentAccount).apply {
                    userId = uid
                    autoLogin = true
                    name = nickName
                    if (headerUrl.isNotEmpty()) headUrl = Uri.parse(headerUrl)
                    withNewUser(isNewUser)
                }
                getSmsLoginCallback(builder.build())
            } else {
                onLoginFailed(
                    AuthFailResult(
                        AuthFailResult.FailType.AUTH_ARCH,
                        900005,
                        "user is error.uid:$uid, nickName:$nickName"
                    )
                )
            }
        } else if (AuthStore.isLoggedIn()) {
            if (uid == AuthStore.getUserId() && !StringUtil.isEmpty(nickName)) {
                AccountModel.updateUserInfo(uid, nickName, headerUrl)
            }
        }
    }

    override fun logout() {
        super.logout()
    }

    /**
     * Does not set LOGINING itself; AuthImpl.autoLogin does that before calling. The result
     * arrives through autoLoginCallback.
     */
    fun loginWithUid(uid: Long) {
        startLoginTimeout()
        KLog.i(TAG, "onAutoLogin uid: $uid")
        loginClient?.a(uid, autoLoginCallback)
    }

    /**
     * At most one timer is live. After 30000 ms on the UI context it fails the login with 900003,
     * unless a success or failure handler cancels it first.
     */
    private fun startLoginTimeout() {
        timeoutTask?.cancel()
        timeoutTask = builder {
            onLoginFailed(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900003, "login udb timeout"))
        }
            .setTaskContext(TaskBuilder.uiContext)
            .executeAfter(30000)
    }


    /**
     * Example: country code 86 and "12345678" give "008612345678". The input is not validated or
     * trimmed.
     */
    private fun formatPhone(countryCode: Int, phoneNum: String): String {
        return "00" + countryCode + phoneNum
    }

    /**
     * Decodes the client's result as UTF-8. Returns an empty string when there is no client or no
     * result.
     */
    override fun getSign(appid: String): String {
        return loginClient?.a(appid)?.toString(Charset.forName("utf-8")) ?: ""
    }

}
