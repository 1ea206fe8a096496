/*
 * Looks up this package's own PackageInfo to report its version name and code; if the package
 * cannot be found, the result is an empty name and code 0.
 */
package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The installed package's version.
 */
object VersionUtil {

    class Ver(val versionName: String, val versionCode: Int)

    @JvmStatic
    fun getLocalVersion(context: Context): Ver {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            Ver(info.versionName ?: "", info.versionCode)
        } catch (e: PackageManager.NameNotFoundException) {
            Ver("", 0)
        }
    }
}
