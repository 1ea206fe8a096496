/*
 * Gives static entry points for third-party login and forwards each call to a delegate. Until a
 * delegate is set, or after it is set to null, every call does nothing.
 */
package tv.athena.thirdparty.api

import tv.athena.platform.components.AeFragmentActivity

/**
 * 第三方平台的对外接口
 */
object ThirdPartyManager {

    private var delegate: IThirdParty? = null

    /**
     * Login 登录操作
     */
    @JvmStatic
    fun login(activity: AeFragmentActivity, product: ThirdPartyProduct) {
        delegate?.login(activity, product)
    }

    @JvmStatic
    fun addListener(listener: IThirdPartyListener) {
        delegate?.addListener(listener)
    }

    @JvmStatic
    fun release() {
        delegate?.release()
    }

    @JvmStatic
    fun logout(product: ThirdPartyProduct) {
        delegate?.logout(product)
    }

    /**
     * Replaces any earlier delegate.
     */
    fun setDelegate(thirdParty: IThirdParty?) {
        this.delegate = thirdParty
    }

}
