/*
 * Acts as the single registered share service: it picks a handler for the requested product,
 * starts the share, and relays results to the caller's listener. share must run first, because it
 * stores the listener weakly and installs a result callback on the activity. That callback sends
 * activity results to the current handler and tears the handler down on release. The handler and
 * listener fields are shared state, so only the latest share's handler and listener are live at
 * any time.
 */
package tv.athena.share.impl

import android.content.Intent
import java.lang.ref.WeakReference
import tv.athena.core.result.ResultCallback
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFacade
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.hide.IShare
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.impl.copy.CopyShare
import tv.athena.share.impl.facebook.FacebookShare
import tv.athena.share.impl.instagram.InstagramShare
import tv.athena.share.impl.line.LineShare
import tv.athena.share.impl.a.MessengerShare
import tv.athena.share.impl.qq.QQShare
import tv.athena.share.impl.qq.QZoneShare
import tv.athena.share.impl.reddit.RedditShare
import tv.athena.share.impl.twitter.TwitterShare
import tv.athena.share.impl.vk.VkShare
import tv.athena.share.impl.wechat.WeChatFavorite
import tv.athena.share.impl.wechat.WeChatMoments
import tv.athena.share.impl.wechat.WeChatShare
import tv.athena.share.impl.weibo.WeiBoShare
import tv.athena.share.impl.whatsapp.WhatsAppShare

object ShareManager : IShareListener, IShare {

    /**
     * 当前的[ShareHandler]，同一时间只持有一个强引用，要注意内存引用。
     */
    private var handler: ShareHandler? = null
    /**
     * Held weakly so a finished caller can be collected. Results that arrive after that are
     * dropped.
     */
    private var listenerRef: WeakReference<IShareListener>? = null

    fun register() {
        ShareFacade.setShare(this)
        ShareHolder.setShare(this)
    }

    override fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, shareListener: IShareListener) {
        // Replaces any earlier listener, so an earlier share that is still running reports to the
        // new listener.
        this.listenerRef = WeakReference(shareListener)
        activity.setResultCallback(callback)

        val handler = getOrCreateHandler(product)
        // The manager passes itself as the listener, so every handler result goes through
        // onSuccess/onFailure and the weak reference. The handler is never null here, because
        // every branch of the when creates one.
        handler?.startShare(activity, this, content)
    }

    private fun getOrCreateHandler(product: ShareProduct): ShareHandler? {
        //没有对应的处理
        if (handler?.product != product) {
            // A new handler is built only when the product differs from the current handler's
            // product. Repeating the same product reuses the existing instance and its state, and
            // products without a case fall back to SystemShare.
            handler = when (product) {
                ShareProduct.FACEBOOK -> FacebookShare(product)
                ShareProduct.MESSENGER -> MessengerShare(product)
                ShareProduct.SYSTEM -> SystemShare(product)
                ShareProduct.TWITTER -> TwitterShare(product)
                ShareProduct.INSTAGRAM -> InstagramShare(product)
                ShareProduct.LINE -> LineShare(product)
                ShareProduct.WHATSAPP -> WhatsAppShare(product)
                ShareProduct.VK -> VkShare(product)
                ShareProduct.COPY -> CopyShare(product)
                ShareProduct.WECHAT_FRIENDS -> WeChatShare(product)
                ShareProduct.WECHAT_MOMENTS -> WeChatMoments(product)
                ShareProduct.WECHAT_FAVORITE -> WeChatFavorite(product)
                ShareProduct.WEIBO -> WeiBoShare(product)
                ShareProduct.QQ -> QQShare(product)
                ShareProduct.QZONE -> QZoneShare(product)
                ShareProduct.REDDIT -> RedditShare(product)
                else -> SystemShare(product)
            }
        }
        return handler
    }

    override fun onSuccess(product: ShareProduct) {
        this.listenerRef?.get()?.onSuccess(product)
    }

    override fun onFailure(product: ShareProduct, fail: ShareFailResult) {
        this.listenerRef?.get()?.onFailure(product, fail)
    }

    private val callback = object : ResultCallback {
        override fun handleResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
            // Delegates to the current handler. With no handler set, the result is not claimed.
            return handler?.handleActivityResult(requestCode, resultCode, data) ?: false
        }

        override fun release() {
            // Releases the current handler and drops the listener, so later results reach no
            // caller until share runs again.
            handler?.release()
            listenerRef?.clear()
        }
    }
}
