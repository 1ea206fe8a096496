/*
 * Callback contract the receiver uses: one method for disconnection, one for every other type.
 */
package com.lanrotec.mobile.framework.util.network

interface NetStateObserver {
    /**
     * 网络状态发生变化，变为其他状态（连接上wifi、连接上移动网络）
     *
     * @param netType
     */
    public fun onNetworkChanged(netType: NetworkType)

    /**
     * 网络状态发生变化，变为无网络
     */
    public fun onNetworkDisconnected()
}
