/*
 * Starts a login through a third-party product from an activity; IAuth extends it.
 */
package tv.athena.auth.api.hide

import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * 第三方登录基本实现
 *
 */
interface IBaseAuth {
    fun login(activity: AeFragmentActivity, thirdPartyProduct: ThirdPartyProduct)
}
