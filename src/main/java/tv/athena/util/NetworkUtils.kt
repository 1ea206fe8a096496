/*
 * Reads the connectivity and telephony system services to report the active network: its type
 * name, the SIM operator, whether it is connected, and a number for its kind. When the service is
 * not of the expected class, the answer is the empty one ("none", "", false or 0) and nothing is
 * thrown; isNetworkAvailable and getNetworkType also accept a null context.
 */
package tv.athena.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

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
        // A null context, or a service that is not a ConnectivityManager, ends the check as not
        // available.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    /**
     * The network's kind as a number: 1 Wi-Fi, 2 2G, 3 3G, 4 4G or newer, 0 none or other.
     */
    @JvmStatic
    fun getNetworkType(context: Context?): Int {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 0
        val info = cm.activeNetworkInfo
        // A network that exists but is still connecting or has dropped counts as none, so callers
        // never get a kind for a link they cannot use.
        if (info == null || !info.isConnected) return 0
        if (info.type == ConnectivityManager.TYPE_WIFI) return 1
        if (info.type != ConnectivityManager.TYPE_MOBILE) return 0
        // Mobile subtypes not listed below, including unknown and newer ones, fall into 4; for
        // example NETWORK_TYPE_LTE gives 4 and NETWORK_TYPE_HSPA gives 3.
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> 2
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> 3
            else -> 4
        }
    }
}
