package com.lanrotec.mobile.framework.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import tv.athena.core.axis.AxisCenter
import java.io.File
import java.net.URL
import java.util.TimeZone

/**
 * Small app-wide helpers: the status bar colour, the time zone, a shareable uri for a local picture
 * and the local copy of a channel's photo.
 */
object AppUtils {

    fun setStatusBarColor(activity: Activity?, colorRes: Int) {
        activity ?: return
        StatusBarHelper.setStatusBarColor(activity, ContextCompat.getColor(activity, colorRes))
    }

    /** The offset of the phone's time zone from UTC now, in whole hours. */
    fun getTimeZoneOffsetHours(): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000

    fun getImageUri(context: Context, path: String): Uri {
        val file = File(path)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, "com.gokoo.lanrotec.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
    }

    /**
     * Downloads the photo of a channel of mine into the share cache and hands its local path to
     * [callback] on the main thread.
     */
    fun downloadChannelPhoto(context: Context, channelId: String, callback: ResultCallback) {
        val main = Handler(Looper.getMainLooper())
        val url = AxisCenter.getService(IComMessenger::class.java)?.channelList
            ?.firstOrNull { it.channelId == channelId }?.photoURL
        if (url.isNullOrEmpty()) {
            callback.onError(StatusCodes.defaultErrorCode, MSThrowable(StatusCodes.defaultErrorCode, "no photo for channel $channelId"))
            return
        }
        Thread {
            try {
                val file = File(File(context.cacheDir, "share").apply { mkdirs() }, "channel_$channelId.jpg")
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                main.post { callback.onSuccess(file.absolutePath) }
            } catch (e: Exception) {
                main.post { callback.onError(StatusCodes.defaultErrorCode, MSThrowable(StatusCodes.defaultErrorCode, e.message ?: "", e)) }
            }
        }.start()
    }
}
