package tv.athena.thirdparty.impl.util

import android.content.Context
import android.content.pm.PackageManager
import tv.athena.util.RuntimeInfo

/**
 * The app's meta-data, and the apps installed beside it.
 */
object AppUtil {

    /** A meta-data value of the app's manifest as text, or the default when it has none. */
    fun getMetaDataString(context: Context, key: String, defaultValue: String): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString() ?: defaultValue
    }

    fun isAppInstalled(packageName: String): Boolean {
        return try {
            RuntimeInfo.getAppContext().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** The installed app's version name, or "" when it is not installed. */
    fun getVersionName(packageName: String): String {
        return try {
            RuntimeInfo.getAppContext().packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
