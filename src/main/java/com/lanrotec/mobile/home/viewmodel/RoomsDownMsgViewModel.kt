/*
 * Turns server push messages about rooms into LiveData for one bound channel. It registers on the
 * EventBus at construction and unregisters in onCleared. Broadcast requests go to a
 * RoomsDownMsgDispatcher that bindChannel builds. The create, update and delete handlers publish
 * non-null messages and ignore null ones.
 */
package com.lanrotec.mobile.home.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanrotec.mobile.home.api.DeleteRoomEvent
import com.lanrotec.mobile.home.bean.PBDownCreateRoom
import com.lanrotec.mobile.home.bean.PBDownDeleteRoom
import com.lanrotec.mobile.home.bean.PBDownUpdateRoom

class RoomsDownMsgViewModel : ViewModel() {
    private val tag = this.javaClass.simpleName
    val updateRoomLiveData = MutableLiveData<PBDownUpdateRoom>()
    val deleteRoomLiveData = MutableLiveData<PBDownDeleteRoom>()
    val createRoomLiveData = MutableLiveData<PBDownCreateRoom>()

    /**
     * bindChannel must run before the first broadcast arrives, because reading this lateinit field
     * before it is set throws; calling bindChannel again replaces the dispatcher.
     */
    private lateinit var dispatcher: RoomsDownMsgDispatcher

    init {
        // subscribe to broadcast events
        tv.athena.core.event.EventBus.register(this)
    }

    fun bindChannel(channelId: String) {
        dispatcher = RoomsDownMsgDispatcher(this, channelId)
    }

    @tv.athena.annotation.MethodMarker
    fun onSvcBroadcastEvent(serviceRequest: tv.athena.service.api.message.ServiceRequest?) {
        serviceRequest?.let {
            dispatcher.onEvent(it)
        }
    }

    fun onUpdateRoom(updateRoom: PBDownUpdateRoom?) {
        updateRoom?.let {
            tv.athena.klog.api.KLog.debug(tag, "update room: ${it.roomName}")
            updateRoomLiveData.value = it
        }
    }

    override fun onCleared() {
        super.onCleared()
        // unsubscribe from broadcast events
        tv.athena.core.event.EventBus.unregister(this)
    }

    fun onDeleteRoom(deleteRoom: PBDownDeleteRoom?) {
        deleteRoom?.let {
            tv.athena.klog.api.KLog.debug(tag, "delete room: ${it.roomName}")
            // broadcast the deletion
            tv.athena.core.event.EventBus.post(DeleteRoomEvent(it.channelId, it.roomId))
            deleteRoomLiveData.value = it
        }
    }

    fun onCreateRoom(createRoom: PBDownCreateRoom?) {
        createRoom?.let {
            tv.athena.klog.api.KLog.debug(tag, "create room: ${it.roomName}")
            createRoomLiveData.value = it
        }
    }
}
