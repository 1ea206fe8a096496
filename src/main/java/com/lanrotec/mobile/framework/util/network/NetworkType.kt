package com.lanrotec.mobile.framework.util.network

/**
 * The kind of network the phone is on.
 */
enum class NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_ETHERNET,
    NETWORK_OTHER,
    NETWORK_NO
}
