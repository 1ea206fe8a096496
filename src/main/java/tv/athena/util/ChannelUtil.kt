package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The install channel (the store or partner the package was built for), read from the
 * application's meta-data "CHANNEL" in the manifest; "" when the package names none.
 */
object ChannelUtil {

    private const val CHANNEL_KEY = "CHANNEL"

    @JvmStatic
    fun getChannel(context: Context): String {
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(CHANNEL_KEY)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun getChannelName(context: Context): String = getChannel(context)

    @JvmStatic
    fun getAppMarket(context: Context): String = getChannel(context)
}
