package tv.athena.util.cache

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Environment
import java.io.File

/**
 * 缓存文件简单工具类
 */
object CacheFileHelper {

    /**
     * 生成一个缓存file(根据外部存储可用情况动态调整)
     *
     * 返回 缓存路径/uniqueName
     *
     * @param context
     * @param uniqueName 确定一个文件唯一性名字
     * @return
     */
    @JvmStatic
    fun cacheFile(context: Context, uniqueName: String): File {
        return cacheFile(context, false, uniqueName)
    }

    /**
     * 生成一个缓存file(根据外部存储可用情况动态调整)
     *
     * @param context
     * @param useInternal 为true时不管外部存储可用情况都用内部存储
     *                    为false时外部存储不可用且可移除就用内部存储，否则用外部存储
     * @param uniqueName
     * @return
     */
    @JvmStatic
    fun cacheFile(context: Context, useInternal: Boolean, uniqueName: String): File {
        val cachePath = if (useInternal) {
            context.cacheDir.path
        } else if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState() && isExternalStorageRemovable()) {
            context.cacheDir.path
        } else {
            externalStorageDir(context).path
        }
        // Only builds the path and creates nothing: "img" gives <cacheDir>/img.
        return File(cachePath + File.separator + uniqueName)
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private fun isExternalStorageRemovable(): Boolean {
        // Below Gingerbread the storage is assumed removable.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Environment.isExternalStorageRemovable()
        } else true
    }

    private fun externalStorageDir(context: Context): File {
        // Returns the app's external cache directory, or the internal one when it is unavailable.
        return context.externalCacheDir ?: context.cacheDir
    }

    /**
     * Check if external storage is mounted, read-write or read-only.
     */
    fun isExternalStorageAvailable() = isExternalStorageMounted()

    /**
     * Check if external storage is in a mounted state.
     */
    private fun isExternalStorageMounted(): Boolean {
        val environmentState = Environment.getExternalStorageState()
        // Read-only counts as available, so the external path may not be writable.
        return Environment.MEDIA_MOUNTED == environmentState || Environment.MEDIA_MOUNTED_READ_ONLY == environmentState
    }
}
