/*
 * Full login interface, implemented through AbsAuth and AuthImpl: phone and voice code requests,
 * code login, auto login, sign lookup, profile update, listener registration and logout, on top of
 * IBaseAuth's third-party login.
 */
package tv.athena.auth.api.hide

import tv.athena.auth.api.IAuthListener

/**
 * 登录认证插件总接口
 *
 */
interface IAuth : IBaseAuth {
    /**
     * 获取指定 appId 的 sninig
     */
    fun getSign(appId: String): String

    /**
     * 自动登录
     */
    fun autoLogin()

    /**
     * 请求短信登录验证码
     */
    fun requestSmsCode(countryCode: Int, phoneNum: String)

    fun loginWithSmsCode(countryCode: Int, phoneNum: String, smsCode: String)
    fun updateUser(uid: Long, nickName: String, headerUrl: String, isNewUser: Boolean)
    fun removeEventListener(listener: IAuthListener)
    fun setEventListener(listener: IAuthListener, needLogin: Boolean)
    fun logout()
    fun requestVoiceCode(countryCode: Int, phoneNum: String)
}
