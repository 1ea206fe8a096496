package tv.athena.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's network state.
 */
object NetworkUtils {

    /** The active network's type name ("WIFI", "MOBILE", …), or "none". */
    @JvmStatic
    fun getNetworkState(context: Context): String =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.typeName ?: "none"

    /** The SIM's operator name ("" without one). */
    @JvmStatic
    fun getServiceProvider(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? android.telephony.TelephonyManager)?.simOperatorName ?: ""

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
