/*
 * Receives server messages for channels and republishes them as LiveData streams. The instance
 * registers with the EventBus on creation and unregisters in onCleared. Its SlyBinder delivers
 * ServiceRequest and ServiceRawRequest events to the two handlers, which pass non-null requests to
 * a ChannelsDownMsgDispatcher holding this instance. The post methods use setValue, so they must
 * run on the main thread, and active observers are notified synchronously.
 */
package com.lanrotec.mobile.home.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanrotec.mobile.home.api.DeleteChannelEvent
import com.lanrotec.mobile.home.api.MSChannelInfo
import com.lanrotec.mobile.home.bean.PBDownAddCountMsg
import com.lanrotec.mobile.home.bean.PBDownQuitChannel
import com.lanrotec.mobile.home.bean.PBDownReadRoomAllMsg
import com.lanrotec.mobile.home.bean.PBDownSubChannel
import com.lanrotec.mobile.home.bean.PBDownUserIndexMsg

/**
 * 返回或推送消息的接收
 */
class ChannelsDownMsgViewModel : ViewModel() {
    private val tag = javaClass.simpleName
    /**
     * Holds a reference to this view model. It is built during field initialization, before the
     * init block registers for events, so it exists before any event can arrive.
     */
    private val eventDispatcher = ChannelsDownMsgDispatcher(this)

    private val channelAddedLiveData = MutableLiveData<MSChannelInfo>()
    private val channelRemovedLiveData = MutableLiveData<MSChannelInfo>()
    private val channelUpdatedLiveData = MutableLiveData<MSChannelInfo>()
    private val subChannelLiveData = MutableLiveData<PBDownSubChannel>()
    private val quitChannelLiveData = MutableLiveData<PBDownQuitChannel>()

    /**
     * Kept apart from subChannel and quitChannel, so observers of the update streams and observers
     * of the plain streams each receive only their own posts.
     */
    private val quitChannelUpdateLiveData = MutableLiveData<PBDownQuitChannel>()
    private val subChannelUpdateLiveData = MutableLiveData<PBDownSubChannel>()

    private val addCountLiveData = MutableLiveData<PBDownAddCountMsg>()
    /**
     * Void carries no data: the stream only signals, and observers always receive null.
     */
    private val refreshLiveData = MutableLiveData<Void>()
    private val readRoomAllLiveData = MutableLiveData<PBDownReadRoomAllMsg>()

    private val userIndexLiveData = MutableLiveData<PBDownUserIndexMsg>()

    init {
        tv.athena.core.event.EventBus.register(this)
    }

    /**
     * 直接暴露给外面观察者
     */
    val channelAdded: MutableLiveData<MSChannelInfo> get() = channelAddedLiveData
    val channelRemoved: MutableLiveData<MSChannelInfo> get() = channelRemovedLiveData
    val channelUpdated: MutableLiveData<MSChannelInfo> get() = channelUpdatedLiveData
    val subChannel: MutableLiveData<PBDownSubChannel> get() = subChannelLiveData
    val quitChannel: MutableLiveData<PBDownQuitChannel> get() = quitChannelLiveData

    val subChannelUpdate: MutableLiveData<PBDownSubChannel> get() = subChannelUpdateLiveData

    val refresh: MutableLiveData<Void> get() = refreshLiveData

    val addCount: MutableLiveData<PBDownAddCountMsg> get() = addCountLiveData
    val readRoomAll: MutableLiveData<PBDownReadRoomAllMsg> get() = readRoomAllLiveData
    val quitChannelUpdate: MutableLiveData<PBDownQuitChannel> get() = quitChannelUpdateLiveData
    val userIndex: MutableLiveData<PBDownUserIndexMsg> get() = userIndexLiveData

    /**
     * === 接收svc 广播
     */
    @tv.athena.annotation.MethodMarker
    fun onSvcBroadcastEvent(svcRequest: tv.athena.service.api.message.ServiceRequest?) {
        if (svcRequest != null) {
            eventDispatcher.onDownEvent(svcRequest)
        }
    }

    @tv.athena.annotation.MethodMarker
    fun onSvcUnitCastEvent(svcRawRequest: tv.athena.service.api.message.ServiceRawRequest?) {
        if (svcRawRequest != null) {
            eventDispatcher.onUnicastEvent(svcRawRequest)
        }
    }

    fun postChannelAdded(msChannelInfo: MSChannelInfo) {
        channelAddedLiveData.value = msChannelInfo
    }

    fun postChannelRemoved(msChannelInfo: MSChannelInfo) {
        channelRemovedLiveData.value = msChannelInfo
        // Observers of channelRemoved run first, because setValue dispatches synchronously. After
        // that, a DeleteChannelEvent carrying only the channel id goes out on the EventBus.
        tv.athena.core.event.EventBus.post(DeleteChannelEvent(msChannelInfo.channelId))
    }

    fun postChannelUpdated(msChannelInfo: MSChannelInfo) {
        channelUpdatedLiveData.value = msChannelInfo
    }

    fun postSubChannel(pbDownSubChannel: PBDownSubChannel) {
        subChannelLiveData.value = pbDownSubChannel
    }

    fun postSubChannelUpdate(pbDownSubChannel: PBDownSubChannel) {
        subChannelUpdateLiveData.value = pbDownSubChannel
    }

    fun postQuitChannel(pbDownQuitChannel: PBDownQuitChannel) {
        quitChannelLiveData.value = pbDownQuitChannel
    }

    fun postQuitChannelUpdate(pbDownQuitChannel: PBDownQuitChannel) {
        quitChannelUpdateLiveData.value = pbDownQuitChannel
    }

    fun postRefresh() {
        // Setting null still notifies observers, because LiveData dispatches on every setValue
        // even when the value equals the previous one.
        refreshLiveData.value = null
    }

    fun postAddCount(pbDownAddCountMsg: PBDownAddCountMsg) {
        addCountLiveData.value = pbDownAddCountMsg
    }

    fun postReadRoomAll(pbDownReadRoomAllMsg: PBDownReadRoomAllMsg) {
        readRoomAllLiveData.value = pbDownReadRoomAllMsg

    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the registration in init, so events stop reaching a cleared view model.
        tv.athena.core.event.EventBus.unregister(this)
    }

    fun postUserIndex(pbDownUserIndexMsg: PBDownUserIndexMsg) {
        userIndexLiveData.value = pbDownUserIndexMsg
    }

}
