/*
 * Relays connectivity broadcasts to registered observers. register() subscribes this receiver to
 * the connectivity-change action. onReceive asks NetworkUtils for the current type, and
 * dispatchNetworkChange then calls onNetworkDisconnected for NETWORK_NO or onNetworkChanged for
 * any other type. Every broadcast goes to the same observer list, so an observer added later
 * misses the earlier broadcasts.
 */
package com.lanrotec.mobile.framework.util.network

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * 广播接收者，用于接收网络状态改变信息
 *
 *
 * 可通过addObserver信息监听单个fragment和activity
 */
class NetStateChangeReceiver : BroadcastReceiver() {

    /**
     * Each observer is called in insertion order. An observer must not add or remove observers
     * inside its callback, or the list iterator throws ConcurrentModificationException.
     */
    private val observers: MutableList<NetStateObserver> = ArrayList()

    /**
     * 设置广播
     */
    fun register(context: Context?) {
        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        context?.registerReceiver(this, filter)
    }

    /**
     * 解除广播类
     */
    fun unregister(context: Context?) {
        // Android throws IllegalArgumentException if this receiver is not registered on that
        // context, so call this only after register().
        context?.unregisterReceiver(this)
    }

    /**
     * 添加观察者
     *
     * @param observer 观察者
     */
    fun addObserver(observer: NetStateObserver) {
        // Duplicates are judged by equals, so adding the same observer twice keeps one entry and
        // one callback per broadcast.
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    /**
     * 移除观察者
     *
     * @param observer 观察者
     */
    fun removeObserver(observer: NetStateObserver) {
        if (observers == null) {
            return
        }
        observers.remove(observer)
    }

    /**
     * 通知观察者
     *
     * @param type
     */
    private fun dispatchNetworkChange(type: NetworkType) {
        // The type is compared by reference. Only NETWORK_NO counts as disconnected; every other
        // value is passed on as a change.
        if (type === NetworkType.NETWORK_NO) {
            for (observer in observers) {
                observer.onNetworkDisconnected()
            }
        } else {
            for (observer in observers) {
                observer.onNetworkChanged(type)
            }
        }
    }

    /**
     * Suppresses lint's missing-permission warning for the network-type lookup in this method.
     */
    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context?, intent: Intent?) {
        // 如果相等的话就说明网络状态发生了变化
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) {
            val type = NetworkUtils.getNetworkType(context)
            dispatchNetworkChange(type)
        }
    }
}
