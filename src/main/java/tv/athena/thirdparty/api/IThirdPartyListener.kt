package tv.athena.thirdparty.api

/**
 * 第三方登录的回调信息
 */
interface IThirdPartyListener {

    /**
     * 登录成功的回调
     * @param product 登录产品平台
     * @param userInfo 用户信息数据
     */
    fun onSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo)

    /**
     * 登录失败的回调
     * @param product 登录产品平台
     * @param failResult 登录失败信息
     * @param throwable 失败的原因信息
     */
    fun onFail(product: ThirdPartyProduct, failResult: ThirdPartyFailResult, throwable: Throwable?)

    /**
     * 登出的回调
     * @param product 登录产品平台
     */
    fun onLogout(product: ThirdPartyProduct)
}
