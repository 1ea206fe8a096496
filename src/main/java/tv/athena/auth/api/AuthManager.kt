package tv.athena.auth.api

import tv.athena.auth.api.hide.IAuth
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * Every call forwards to the IAuth given to setAuth; while it is null, calls do nothing and report
 * nothing.
 */
object AuthManager {

    fun setAuth(auth: IAuth?) {
        this.auth = auth
    }

    private var auth: IAuth? = null

    /**
    凭验证码登录

    @param type 验证码类型
    @param phoneNum 手机号
    @param smsCode 验证码
     */
    @JvmStatic
    fun verifySmsCode(type: Int, phoneNum: String, smsCode: String) {
        auth?.loginWithSmsCode(type, phoneNum, smsCode)
    }

    /**
    拉起第三方授权页面
    @param activity 当前Activity
    @param product 第三方平台
     */
    @JvmStatic
    fun startThirdPartyLogin(activity: AeFragmentActivity, product: ThirdPartyProduct) {
        auth?.login(activity, product)
    }

    /**
    注销当前登录用户
     */
    @JvmStatic
    fun logout(){
        auth?.logout()
    }

    /**
    获取短信验证码
    @param type 验证码类型
    @param phoneNum 手机号
     */
    @JvmStatic
    fun sendSmsCode(type: Int, phoneNum: String) {
        auth?.requestSmsCode(type, phoneNum)
    }

    /**
    获取语音验证码
    @param type 验证码类型
    @param phoneNum 手机号
     */
    @JvmStatic
    fun checkPhoneNum(type: Int, phoneNum: String){
        auth?.requestVoiceCode(type,phoneNum)
    }

    /**
    获取指定应用的token
    @param targetAppId 需要获取token的应用id
     */
    @JvmStatic
    fun getTokenForApp(targetAppId: String): String {
        // Returns an empty string when no IAuth is set or when getSign returns null.
        return auth?.getSign(targetAppId) ?: ""
    }

    /**
    更新用户信息
     */
    @JvmStatic
    fun updateUserInfo(userId: Long, nickName: String, headerUrl: String, sex: Boolean) {
        auth?.updateUser(userId, nickName, headerUrl, sex)
    }

    @JvmStatic
    fun addAuthListener(listener: IAuthListener, passive: Boolean){
        // The listener is added only if an IAuth is already set, so a listener added before
        // setAuth is dropped.
        auth?.setEventListener(listener, passive)
    }

    @JvmStatic
    fun removeAuthListener(listener: IAuthListener){
        auth?.removeEventListener(listener)
    }


}
