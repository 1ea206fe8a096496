/*
 * Wraps ServiceManager broadcast subscription. Each call builds a list of GroupType pairs, each
 * pairing a group id with a subgroup id. It hands that list to ServiceManager.subscribe or
 * unsubscribe, together with a callback that keeps the ids. The callbacks only log the outcome at
 * debug level, so callers get no result and a failure is neither retried nor passed back. The
 * object holds no state beyond the log tag, so calls can come in any order.
 */
package com.lanrotec.mobile.framework.service

import tv.athena.klog.api.KLog
import tv.athena.service.api.GroupType
import tv.athena.service.api.ISubscribeGroupTypeCallback
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceManager

/**
 * 服务订阅
 */
object GroupSubscriber {
    private val TAG = GroupSubscriber::class.java.simpleName

    /**
     * Subscribes one subgroup; its callback logs both ids, for example 5:7 for group 5 and
     * subgroup 7.
     */
    fun subscribeBroadcast(groupId: Long, subGroupId: Long) {
        val subscribeList = ArrayList<GroupType>()
        subscribeList.add(GroupType(groupId, subGroupId))

        ServiceManager.subscribe(subscribeList, SubscribeCallback(groupId, subGroupId))
    }

    /**
     * Sends all subgroups of one group in a single request. An empty list is passed on as it is,
     * and the log shows only the group id followed by the word list.
     */
    fun subscribeBroadcasts(groupId: Long, subGroupIds: List<Long>) {
        val subscribeList = ArrayList<GroupType>()
        subGroupIds.forEach {
            subscribeList.add(GroupType(groupId, it))
        }

        ServiceManager.subscribe(subscribeList, SubscribeListCallback(groupId))
    }

    /**
     * Mirror of subscribeBroadcast for a single subgroup; nothing here checks that the pair was
     * subscribed before.
     */
    fun unsubscribeBroadcast(groupId: Long, subGroupId: Long) {
        val unSubscribeList = ArrayList<GroupType>()
        unSubscribeList.add(GroupType(groupId, subGroupId))

        ServiceManager.unsubscribe(unSubscribeList, UnsubscribeCallback(groupId, subGroupId))
    }

    private class UnsubscribeCallback(private val groupId: Long, private val subGroupId: Long) : ISubscribeGroupTypeCallback {

        override fun onSuccess(context: String, resultCode: Int) {
            KLog.debug(TAG, "unsubscribe broadcast(${groupId}:${subGroupId}) success, context:${context}, resultCode:${resultCode}")
        }

        override fun onFail(serviceFailResult: ServiceFailResult, ex: Exception?) {
            KLog.debug(TAG, "unsubscribe broadcast " +
                    "fail(${groupId}:${subGroupId}), resultCode:${serviceFailResult.getResultCode()}, $ex")
        }

    }

    private class SubscribeListCallback(private val groupId: Long) : ISubscribeGroupTypeCallback {

        override fun onSuccess(context: String, resultCode: Int) {
            KLog.debug(TAG, "subscribe broadcast(${groupId}:list) success, context:${context}, resultCode:${resultCode}")
        }

        override fun onFail(serviceFailResult: ServiceFailResult, ex: Exception?) {
            KLog.debug(TAG, "subscribe broadcast " +
                    "fail(${groupId}::list), resultCode:${serviceFailResult.getResultCode()}, $ex")
        }

    }

    private class SubscribeCallback(private val groupId: Long, private val subGroupId: Long) : ISubscribeGroupTypeCallback {

        override fun onSuccess(context: String, resultCode: Int) {
            KLog.debug(TAG, "subscribe broadcast(${groupId}:${subGroupId}) success, context:${context}, resultCode:${resultCode}")
        }

        override fun onFail(serviceFailResult: ServiceFailResult, ex: Exception?) {
            KLog.debug(TAG, "subscribe broadcast " +
                    "fail(${groupId}:${subGroupId}), resultCode:${serviceFailResult.getResultCode()}, $ex")
        }

    }
}
