/*
 * Hands out a request manager for each context. A finishing or destroyed activity gets an
 * EmptyRequestManager, whose builders ignore the url and never call back. Any other context gets a
 * GlideRequestManager from Glide.with.
 */
package tv.athena.imageloader

import android.app.Activity
import android.content.Context
import android.os.Build
import com.bumptech.glide.Glide
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.imageloader.api.IRequestManager
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

/**
 * Description : Imageloader Implements class
 */
class ImageloaderService : IImageloaderService {
    private val tag = "ImageloaderService"
    /**
     * Glide.get sets Glide up with the app context when the service is built, so this happens
     * before the first request.
     */
    init {
        Glide.get(RuntimeInfo.getAppContext())
    }
    override fun getRequestManager(context: Context): IRequestManager {
        if (verifyActivityDestroy(context)) {
            return EmptyRequestManager()
        }

        val glideManager = Glide.with(context)
        return GlideRequestManager(glideManager)
    }

    /**
     * Returns true when the context is a destroyed or finishing activity, for which Glide cannot start a load
     */
    private fun verifyActivityDestroy(context: Context): Boolean {
        if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context.isDestroyed || context.isFinishing) {
                KLog.d(tag, "verify activity is destroyed()->   : You cannot start a load for a destroyed activity")
                return true
            }
        }
        return false

    }
}
