/*
 * Singleton that finishes logins once the login client reports an account. It binds the service
 * with the user id and sign, then either completes the login or, with the interceptor on and
 * isLoggedIn false, reports the account to the listener and waits for updateUser. Completion saves
 * the account, sets SUCCESS and posts LoginSuccessEvent. Auto login waits on EventBus for a
 * connected service. A bind kick-out runs logout, which unbinds and posts LogoutEvent, and then
 * posts KickOutEvent.
 */
package tv.athena.auth.impl

import tv.athena.annotation.MethodMarker
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.event.KickOutEvent
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.IUnbindCallback
import tv.athena.service.api.ServiceCallInfo
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceManager
import tv.athena.service.api.message.ConnectStatusMessage

/**
 * 账号服务层
 *
 */
internal object AuthImpl : AbsAuth() {
    private var TAG = "AuthImpl"

    /**
     * Service 是否绑定成功
     */
    private var bindSucceeded = false

    /**
     * 绑定 Service 回调
     */
    private val bindCallback = object : IBindCallback {
        // A bind failure is treated as a login failure with code 900006, so the state becomes
        // FAIL.
        override fun onBindFail(errorCode: ServiceFailResult, e: Exception?) {
            KLog.i(TAG, "bind service failed.code:${errorCode.getResultCode()}")
            onLoginFailed(
                AuthFailResult(
                    AuthFailResult.FailType.AUTH_ARCH,
                    900006,
                    "bind user failed: $errorCode"
                )
            )
        }

        override fun onBindSuccess(response: ServiceCallInfo) {
            KLog.i(TAG, "bind service success.autoLogin:$isLoggedIn, mNeedLoginInterceptor: $needLoginInterceptor")
            bindSucceeded = true
            // isLoggedIn false means the code-login path. With the interceptor set, the account
            // only goes to onAuthSucceeded, and updateUser must then finish the login.
            if (!isLoggedIn && needLoginInterceptor) {
                authListener?.onAuthSucceeded(currentAccount)
            } else {
                // For auto login, or when there is no interceptor, the login finishes at once with
                // autoLogin set.
                val newAccount = Account.Builder(currentAccount).apply {
                    autoLogin = true
                }.build()
                getSmsLoginCallback(newAccount)
            }
        }

        // Every result here is handled as a kick-out: local logout first, then KickOutEvent with
        // the reported user id and description.
        override fun onBindResult(userId: Long, resultCode: Int, description: String) {
            KLog.i(TAG, "onkickout userid: $userId, resultCode: $resultCode, description: $description")
            logout()
            EventBus.post(KickOutEvent(userId, description))
        }
    }

    /**
     * 解绑定 Service 回调
     */
    private val unbindCallback = object : IUnbindCallback {
        override fun onUnbindFail(errorCode: ServiceFailResult, e: Exception?) {
            KLog.i(TAG, "unbind service failed. code: ${errorCode.getResultCode()}")
        }

        // Only this result clears bindSucceeded; onUnbindFail leaves it as it was.
        override fun onUnbindResult(context: String, resultCode: Int, descption: String) {
            bindSucceeded = false
            KLog.i(TAG, "unbind service success.")
        }
    }

    /**
     * currentAccount is set before binding because the bind callback reads it. The timeout stops
     * here, so a bind failure arrives as 900006 rather than 900003.
     */
    override fun onLoginSuccess(account: Account) {
        timeoutTask?.cancel()
        KLog.i(TAG, "onBindService account: $account")
        currentAccount = account
        ServiceManager.bind(
            account.userId,
            getSign("signap"),
            bindCallback
        )
    }

    /**
     * Shared failure path for timeouts, client errors and bind errors: it cancels the timer, sets
     * FAIL, then notifies authListener.
     */
    override fun onLoginFailed(result: AuthFailResult) {
        timeoutTask?.cancel()
        KLog.i(TAG, "onLoginFailed: $result")
        AccountModel.authState = AuthState.FAIL
        authListener?.onLogoutFailed(result)
    }

    override fun getSmsLoginCallback(account: Account) {
        timeoutTask?.cancel()
        KLog.i(TAG, "onLoginSuccess account: $account")
        AccountModel.authState = AuthState.SUCCESS
        AuthStore.saveAccount(account)
        AuthStore.clearAccount(account)


        // 回调 listener
        authListener?.onLoginSucceeded(account)
        EventBus.post(LoginSuccessEvent(account.userId))
    }


    /**
     * Returns early while a login is in progress, so init and a connect event cannot start two
     * logins at once.
     */
    override fun autoLogin() {
        when (AuthStore.getAuthState()) {
            AuthState.LOGINING -> {
                return
            }
            else -> {
            }
        }
        // When connected, it stops listening for connect events. It logs in by uid only if the
        // stored remote account has a nonzero id and autoLogin set; otherwise it fails with
        // 900002.
        if (ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED) {
            EventBus.unregister(this)
            val account = AuthStore.getRemoteAccount()
            AuthStore.getLocalAccount()
            if (account.userId != 0L && account.autoLogin) {
                AccountModel.authState = AuthState.LOGINING
                loginWithUid(account.userId)
            } else {
                onLoginFailed(
                    AuthFailResult(
                        AuthFailResult.FailType.AUTH_ARCH,
                        900002,
                        "auto login state is ${account.autoLogin}, uid: ${account.userId}"
                    )
                )
            }
        } else {
            // When not connected, it registers so that serviceStateChange retries once the service
            // connects.
            EventBus.register(this)
            KLog.w(TAG, "Service connect status is ${ServiceManager.getConnectStatus()}, do autoLogin error.")
        }
    }

    /**
     * 监听服务连接状态变化
     */
    @MethodMarker
    fun serviceStateChange(event: ConnectStatusMessage) {
        // Retries only when connected and not yet logged in; autoLogin then unregisters.
        if (ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED && !AuthStore.isLoggedIn()) {
            autoLogin()
        }
    }

    override fun setEventListener(listener: IAuthListener, needLoginInterceptor: Boolean) {
        KLog.i(TAG, "setEventListener $listener")
        // The interceptor flag can only be switched on. Once true, a later false leaves it set.
        if (!this.needLoginInterceptor) {
            this.needLoginInterceptor = needLoginInterceptor
        }
        authListener = listener
    }

    override fun removeEventListener(listener: IAuthListener) {
        KLog.i(TAG, "removeEventListener $listener")
        if (authListener == listener) {
            authListener = null
        }
    }

    /**
     * Unbinds and sets NOTLOGIN first, then rewrites the stored accounts, and posts LogoutEvent
     * last.
     */
    override fun logout() {
        super.logout()
        KLog.i(TAG, "logout")
        ServiceManager.unbind(unbindCallback)
        AccountModel.authState = AuthState.NOTLOGIN
        val lastAccount = AuthStore.getAccount()
        AuthStore.updateAccount(lastAccount)
        // When the current user is the stored remote account, clearAccount receives a copy of it
        // with autoLogin off.
        if (AuthStore.getUserId() == AuthStore.getRemoteAccount().userId) {
            AuthStore.clearAccount(Account.Builder(AuthStore.getRemoteAccount()).withAutoLogin(false).build())
        }
        AuthStore.saveAccount(Account.Builder().build())
        EventBus.post(LogoutEvent())
    }

}
