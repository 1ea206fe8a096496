/*
 * Keeps a cache of providers by product, the added listeners, and the provider of the latest
 * login. login wires the host activity's result callback to that provider and hands the provider
 * fanOut, which copies each answer to all listeners. release drops the current provider and the
 * listeners but keeps the cache.
 */
package tv.athena.thirdparty.impl

import android.content.Intent
import tv.athena.core.result.ResultCallback
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdParty
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyManager
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.impl.facebook.FacebookLogin
import tv.athena.thirdparty.impl.google.GoogleLoginProvider
import tv.athena.thirdparty.impl.twitch.TwitchLogin
import tv.athena.thirdparty.impl.vk.VkLogin

/**
 * ThirdPartyManager's implementation: one provider per product, made when first needed; the host
 * activity's results go to the provider signing in, and its answers to every listener added.
 */
internal object ThirdPartyImpl : IThirdParty {

    /**
     * Filled lazily by provider. A product keeps its first instance, so its state carries over
     * across logins.
     */
    private val providers = HashMap<ThirdPartyProduct, AbstractThirdPartyLogin>()
    private val listeners = ArrayList<IThirdPartyListener>()
    /**
     * Only the latest login's provider gets activity results; a second login replaces it.
     */
    private var current: AbstractThirdPartyLogin? = null

    /** Starts the SDKs of the configured products and installs this behind ThirdPartyManager. */
    fun init(products: List<ThirdPartyProduct>) {
        // A product with no provider gives null here and is skipped.
        products.forEach { provider(it)?.initSdk() }
        ThirdPartyManager.setDelegate(this)
    }

    override fun login(activity: AeFragmentActivity, product: ThirdPartyProduct) {
        // An unsupported product returns silently, and no listener hears of it.
        val provider = provider(product) ?: return
        current = provider
        activity.setResultCallback(resultCallback)
        provider.login(activity, fanOut)
    }

    override fun addListener(listener: IThirdPartyListener) {
        // Adding the same listener twice keeps one copy, so it hears each answer once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun logout(product: ThirdPartyProduct) {
        provider(product)?.logout()
    }

    override fun release() {
        // After this, resultCallback answers false until the next login.
        current?.release()
        current = null
        listeners.clear()
    }

    private fun provider(product: ThirdPartyProduct): AbstractThirdPartyLogin? {
        // Example: the first GOOGLE call makes a GoogleLoginProvider and caches it, and the next
        // GOOGLE call returns that same one. Any other product gives null and is not cached.
        return providers[product] ?: when (product) {
            ThirdPartyProduct.FACEBOOK -> FacebookLogin(product)
            ThirdPartyProduct.GOOGLE -> GoogleLoginProvider(product)
            ThirdPartyProduct.VK -> VkLogin(product)
            ThirdPartyProduct.TWITCH -> TwitchLogin(product)
            else -> null
        }?.also { providers[product] = it }
    }

    private val fanOut = object : IThirdPartyListener {
        override fun onSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
            // Iterates over a copy, so a listener may add listeners or call release while it is
            // being told.
            listeners.toList().forEach { it.onSuccess(product, userInfo) }
        }

        override fun onFail(product: ThirdPartyProduct, failResult: ThirdPartyFailResult, throwable: Throwable?) {
            listeners.toList().forEach { it.onFail(product, failResult, throwable) }
        }

        override fun onLogout(product: ThirdPartyProduct) {
            listeners.toList().forEach { it.onLogout(product) }
        }
    }

    private val resultCallback = object : ResultCallback {
        override fun handleResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
            // False when no login is in progress, so the dispatcher reports the result as not
            // handled.
            return current?.onActivityResult(requestCode, resultCode, data) ?: false
        }

        override fun release() {
        }
    }
}
