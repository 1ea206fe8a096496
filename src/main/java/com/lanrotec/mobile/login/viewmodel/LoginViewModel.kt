/*
 * Drives phone-code and third-party login through AuthManager, then confirms the account with the
 * app server through LoginService, and publishes the outcomes as LiveData. The view model
 * registers itself as an IAuthListener and with EventBus in init, and removes both in onCleared.
 * When onAuthSucceeded fires, an MSUser is built from the account and sent to the server. When
 * onLoginSucceeded fires, the phone and login type held from loginWithSms are saved to
 * SharedPreferences, the login type is reported and the push account is bound. The loginType
 * field, set by the third-party methods, is carried into both the MSUser and the report.
 */
package com.lanrotec.mobile.login.viewmodel

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.bean.MSLinkB4Room
import com.lanrotec.mobile.framework.bean.MSUser
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.IdGenerator
import com.lanrotec.mobile.framework.util.versions.DefaultVersionCodes
import com.lanrotec.mobile.login.service.LoginService
import com.yy.hiidostatis.defs.obj.Property
import com.yy.pushsvc.YYPush
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.IAuthListener
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo
import tv.athena.util.StringUtil
import java.util.Locale

class LoginViewModel : ViewModel(), IAuthListener {

    /**
     * Only stored and read back here; nothing in this class checks it before starting a login.
     */
    private var policyAccepted = false
    /**
     * Set by loginWithSms and written to prefs in onLoginSucceeded, which then resets it to null;
     * pendingLoginType works the same way, with -1 meaning nothing pending.
     */
    private var pendingPhone: String? = null
    private var pendingLoginType = -1
    private val loginTypeKey = "444a01378b0096e65ea6b8e2c541c8c5"
    /**
     * phoneKey names both the preferences file (see init) and the entry for the phone string
     * inside it.
     */
    private val phoneKey = "9c6bc4f0ebb867687737116975f029dd"
    private val prefs: SharedPreferences
    private val loginService = LoginService.create()
    private val smsResultData = MutableLiveData<SmsResult>()
    private val loginResultData = MutableLiveData<LoginResult>()
    private val networkErrorData = MutableLiveData<Boolean>()
    /**
     * Starts at 1 and is changed only by the third-party methods: Google 2, Facebook 3, VK 4,
     * Twitch 5.
     */
    private var loginType = 1
    /**
     * Read only by reportLoginType, where it decides event3.
     */
    private var autoLogin = false

    private val linkResultData = MutableLiveData<MSLinkB4Room>()
    private val linkErrorData = MutableLiveData<Boolean>()

    init {
        EventBus.register(this)
        AuthManager.addAuthListener(this, true)
        // The !! throws if the app context is not yet set when the view model is built.
        prefs = RuntimeInfo.sAppContext!!.getSharedPreferences(phoneKey, Context.MODE_PRIVATE)
    }

    /**
     * The auth result alone does not finish login; onUdbAccount still has to register the account
     * with the app server.
     */
    override fun onAuthSucceeded(account: Account) {
        onUdbAccount(account)
    }

    val smsResult: MutableLiveData<SmsResult> get() {
        return smsResultData
    }

    val loginResult: MutableLiveData<LoginResult> get() {
        return loginResultData
    }

    val networkError: MutableLiveData<Boolean> get() {
        return networkErrorData
    }

    fun setPolicyAccepted(accepted: Boolean) {
        policyAccepted = accepted
    }

    val isPolicyAccepted: Boolean get() {
        return policyAccepted
    }

    @SuppressLint("MissingPermission")
    fun sendSmsCode(type: Int, phone: String, isVoice: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(RuntimeInfo.sAppContext)) {
            networkErrorData.value = true
            return
        }

        // isVoice asks for the code by a voice call, otherwise by SMS. With no network,
        // networkErrorData gets true and no request is made.
        if (isVoice) {
            AuthManager.checkPhoneNum(type, phone)
        } else {
            AuthManager.sendSmsCode(type, phone)

        }
    }

    @SuppressLint("MissingPermission")
    fun loginWithSms(type: Int, phone: String, smsCode: String) {
        if (!NetworkUtils.isNetworkAvailable(RuntimeInfo.sAppContext)) {
            networkErrorData.value = true
            return
        }
        pendingPhone = phone
        pendingLoginType = type
        AuthManager.verifySmsCode(type, phone, smsCode)
    }

    /**
     * Two separate edits, each applied asynchronously; savedPhone and savedLoginType read these
     * entries back.
     */
    fun saveLoginInfo(type: Int, phone: String) {
        prefs.edit().putString(phoneKey, phone).apply()
        prefs.edit().putInt(loginTypeKey, type).apply()
    }

    override fun onCleared() {
        AuthManager.removeAuthListener(this)
        EventBus.unregister(this)
        loginService.dispose()
    }

    /**
     * Posts success first and then persists. TextUtils.isEmpty treats null and "" alike, so
     * neither is saved. reportLoginType runs after the prefs writes and reads loginType and the
     * AuthStore account.
     */
    override fun onLoginSucceeded(account: Account) {
        KLog.i("LoginViewModel", "onLoginSuccess")
        loginResultData.value = LoginResult(true, 0)
        if (!TextUtils.isEmpty(pendingPhone)) {
            prefs.edit().putString(phoneKey, pendingPhone).apply()
            pendingPhone = null
        }

        if (pendingLoginType != -1) {
            prefs.edit().putInt(loginTypeKey, pendingLoginType).apply()
            pendingLoginType = -1
        }

        reportLoginType()

        bindPushAccount()
    }

    /**
     * Code 0 posts SmsResult(true, true) and any other code posts (false, false), both on
     * smsResultData rather than loginResultData.
     */
    override fun onLoginFailed(result: AuthFailResult) {
        KLog.i("LoginViewModel", "sms result:${result.description},code:${result.getCode()}")
        if (result.getCode() == 0) {
            smsResultData.value = SmsResult(true, true)
        } else {
            smsResultData.value = SmsResult(false, false)
        }
    }

    /**
     * Code 400000 posts a success result. Code 900002 posts nothing. Any other code is mapped,
     * e.g. 400011 gives -2 and an unlisted 123 gives -10. The failure is reported for every code,
     * 400000 included.
     */
    override fun onLogoutFailed(result: AuthFailResult) {
        KLog.i("LoginViewModel", "login failed:${result.description}")
        if (result.getCode() == 400000) {
            loginResultData.value = LoginResult(true, 0)
        } else if (result.getCode() != 900002) {
            // map the auth error code to a login result code
            val errorCode = when (result.getCode()) {
                400011 -> -2
                400012 -> -1
                900011 -> 3
                1200001 -> -5
                else -> -10
            }
            loginResultData.value = LoginResult(false, errorCode)
        }
        reportLoginFailure(result.getCode().toString(), result.description)
    }

    /**
     * The language comes from the default locale's language code, e.g. "en" for English.
     */
    private fun onUdbAccount(account: Account) {
        KLog.i("LoginViewModel", "udb login success,account info:$account")
        val user = MSUser()
        user.uid = account.userId
        user.type = loginType
        user.nickName = account.name
        user.photoUrl = account.headUrl.toString()
        val locale = Locale.getDefault()
        user.language = locale.language
        loginWithServer(user)
    }

    private fun loginWithServer(user: MSUser) {
        // onSuccess branches on the runtime type of data. A Boolean falls back to the uid as the
        // nickname (uid 12345 gives "12345") and updates with false. A SvcResponse for
        // getPersonalUserInfo is parsed and updates with true. Any other type posts a -10 failure.
        loginService.requestLoginSuccess(user, object : ResultCallback {
            override fun onSuccess(data: Any) {
                if (data is Boolean) {
                    HiidoUtils.reportLogin2()
                    if (StringUtil.isEmpty(user.nickName)) {
                        user.nickName = user.uid.toString()
                    }
                    AuthManager.updateUserInfo(user.uid, user.nickName, user.photoUrl, false)

                } else if (data is SvcRxAdapter.SvcResponse) {
                    HiidoUtils.reportLogin2()
                    // A SvcResponse with any other funcName is only reported; no user update and
                    // no LiveData post follow.
                    when (data.resp?.funcName) {
                        "getPersonalUserInfo" -> {
                            // The !! holds here because the funcName match above is only reached
                            // when resp is non-null; Gson throws if the message data is not valid
                            // JSON for MSUser.
                            val serverUser = Gson().fromJson(data.resp!!.message.data, MSUser::class.java)
                            AuthManager.updateUserInfo(serverUser.uid, serverUser.nickName, serverUser.photoUrl, true)
                        }
                    }
                } else {
                    loginResult.value = LoginResult(false, -10)
                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                KLog.i("LoginViewModel", "request server failed,code:$code")
                // A status of neg403 gives -7, either 4009 or neg4 gives -9, and any other code
                // gives -10.
                val errorCode = when (code) {
                    StatusCodes.getStatusCodeNeg403() -> -7
                    StatusCodes.getStatusCode4009(), StatusCodes.getStatusCodeNeg4() -> -9
                    else -> -10
                }
                loginResult.value = LoginResult(false, errorCode)
            }
        })
    }

    /**
     * With a null activity nothing starts and loginType keeps its previous value; the same holds
     * for the other third-party methods.
     */
    fun loginWithFacebook(activity: AeFragmentActivity?) {
        KLog.i("LoginViewModel", "facebook login click")
        activity?.let {
            AuthManager.startThirdPartyLogin(it, ThirdPartyProduct.FACEBOOK)
            loginType = 3
        }
    }

    fun loginWithVk(activity: AeFragmentActivity?) {
        KLog.i("LoginViewModel", "vk login click")

        activity?.let {
            AuthManager.startThirdPartyLogin(it, ThirdPartyProduct.VK)
            loginType = 4
        }
    }

    fun loginWithTwitch(activity: AeFragmentActivity?) {
        KLog.i("LoginViewModel", "twitch login click")

        activity?.let {
            AuthManager.startThirdPartyLogin(it, ThirdPartyProduct.TWITCH)
            loginType = 5
        }
    }

    fun loginWithGoogle(activity: AeFragmentActivity?) {
        KLog.i("LoginViewModel", "google login click")

        activity?.let {
            AuthManager.startThirdPartyLogin(it, ThirdPartyProduct.GOOGLE)
            loginType = 2
        }
    }

    /**
     * Null until a phone has been saved; savedLoginType likewise gives -1 until a type is saved.
     */
    val savedPhone: String? get() {
        return prefs.getString(phoneKey,null)
    }

    val savedLoginType: Int get() {
        return prefs.getInt(loginTypeKey,-1)
    }

    /**
     * Return the same LiveData objects as loginResult, smsResult and networkError, so observers of
     * either form see the same values.
     */
    fun getLoginResultData(): MutableLiveData<LoginResult>{
        return loginResultData
    }

    fun getSmsResultData(): MutableLiveData<SmsResult>{
        return smsResultData
    }

    fun getNetworkErrorData(): MutableLiveData<Boolean>{
        return networkErrorData
    }

    fun setAutoLogin(value: Boolean){
        autoLogin = value
    }

    val linkResult: MutableLiveData<MSLinkB4Room> get() {
        return linkResultData
    }

    /**
     * 上报用户登陆类型
     */
    private fun reportLoginType() {
        // login type -> reported value
        val event1 = when (loginType) {
            // The mapping is not the identity: e.g. loginType 2 reports "3", 3 reports "2", 5
            // reports "6", and an unlisted type reports "".
            1 -> "1"
            2 -> "3"
            3 -> "2"
            4 -> "4"
            5 -> "6"
            else -> ""
        }

        // event2 is "1" when AuthStore marks the account as new, else "2"; event3 is "2" after
        // setAutoLogin(true), else "1".
        val event2 = if (AuthStore.getAccount().newUser) "1" else "2"
        val event3 = if (autoLogin) "2" else "1"
        HiidoUtils.reportEvent(DefaultVersionCodes.primaryCode,
            DefaultVersionCodes.secondaryCode,
            "115",
            "",
            event1,
            event2,
            event3,
            IdGenerator.getUniqueId())

    }

    private fun reportLoginFailure(result: String, description: String) {
        // key10 carries the auth code as a string and key11 its description, next to a fixed key1
        // of "130".
        val property = Property()
        property.putString("key1", "130")
        property.putString("key10", result)
        property.putString("key11", description)
        HiidoUtils.reportEventWithProperty(DefaultVersionCodes.primaryCode,
            DefaultVersionCodes.secondaryCode,
            property)
    }

    fun resolveLink(link: String) {
        // Only an MSLinkB4Room result is posted, and other data types are ignored. onError sets
        // linkErrorData only when a throwable comes with the code.
        loginService.checkLinkB4Room(link, object : ResultCallback {
            override fun onSuccess(data: Any) {
                when (data) {
                    is MSLinkB4Room -> {
                        linkResultData.value = data
                    }
                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                throwable?.let {
                    linkErrorData.value = true
                }
            }
        })
    }

    /**
     * errorCode is 0 on success; failures carry the values mapped in onLogoutFailed and
     * loginWithServer, e.g. -10 for unknown errors.
     */
    class LoginResult(private var success: Boolean, private var errorCode: Int) {

        fun isSuccess(): Boolean {
            return success
        }

        fun getErrorCode(): Int {
            return errorCode
        }
    }

    /**
     * Only success can be read back through this class.
     */
    class SmsResult(private val success: Boolean, private val sent: Boolean) {
        fun isSuccess(): Boolean {
            return success
        }
    }

    /**
     * udb绑定推送账号
     */
    private fun bindPushAccount(){
        // Binding is skipped when AuthStore reports id 0; otherwise the id is bound as a decimal
        // string, e.g. 12345 becomes "12345".
        val accountId = AuthStore.getUserId()
        if (accountId != 0L) {
            YYPush.getInstace().bindAccount(accountId.toString())
        }
    }
}
