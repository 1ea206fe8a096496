package tv.athena.thirdparty.api

import tv.athena.platform.components.AeFragmentActivity

/**
 * Implementation that ThirdPartyManager forwards to once it is installed with setDelegate.
 */
interface IThirdParty {

    /**
     * 登录操作
     * @param activity 当前的 activity
     * @param product 第三方产品
     */
    fun login(activity: AeFragmentActivity, product: ThirdPartyProduct)

    fun addListener(listener: IThirdPartyListener)

    /**
     *  注销操作
     */
    fun logout(product: ThirdPartyProduct)

    /**
     *  释放操作
     */
    fun release()
}
