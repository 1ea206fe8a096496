package tv.athena.thirdparty.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * One provider's sign-in: ThirdPartyImpl starts it from the host activity and hands it the
 * activity's results; it reports to the listener given with login.
 */
abstract class AbstractThirdPartyLogin(private val loginProduct: ThirdPartyProduct) {

    open fun getProduct(): ThirdPartyProduct = loginProduct

    abstract fun login(activity: AeFragmentActivity, listener: IThirdPartyListener)

    /** True when the result was this provider's. */
    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean

    abstract fun logout()

    /** Drops the listener: later results go nowhere. */
    abstract fun release()

    /** Starts the provider's SDK at the app's start, for the products the app configures. */
    open fun initSdk() {
    }
}
