/*
 * Loads and edits the rooms of a channel through a ChannelRepository backed by
 * RemoteRoomsDataSource. Text and voice rooms are fetched as separate first pages into private
 * LiveData and merged into roomsLiveData once both are present. A query by ids replaces
 * roomsLiveData with a grouped list. Create, rename and delete report nothing on success; their
 * errors are tagged with a screen's TAG before going to the shared errorLiveData, so observers can
 * tell which screen a failure belongs to.
 */
package com.lanrotec.mobile.home.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.paging.PagedList
import com.lanrotec.mobile.framework.bean.MSUser
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.lanrotec.mobile.home.bean.PBRoomQuery
import com.lanrotec.mobile.home.bean.PBRoomsQueryByPage
import com.lanrotec.mobile.home.data.ChannelDataRepository
import com.lanrotec.mobile.home.data.ChannelRepository
import com.lanrotec.mobile.home.data.RemoteRoomsDataSource
import com.lanrotec.mobile.home.room.RoomListBuilder
import com.lanrotec.mobile.home.ui.room.CreateRoomActivity
import com.lanrotec.mobile.home.ui.room.RoomSettingActivity

class RoomsViewModel : ViewModel() {
    private val tag = this.javaClass.simpleName
    private var roomId: String = ""
    val roomsLiveData = MutableLiveData<List<MSRoomInfo>>()
    private val roomInfoLiveData = MutableLiveData<MSRoomInfo>()
    val errorLiveData = MutableLiveData<MSThrowable>()
    private val textRoomsLiveData = MutableLiveData<List<MSRoomInfo>>()
    /**
     * Per-type holders for the latest page: roomType 2 fills the text holder and any other value
     * fills the voice holder.
     */
    private val voiceRoomsLiveData = MutableLiveData<List<MSRoomInfo>>()

    var userPagingLiveData: LiveData<PagedList<MSUser>>? = null
        private set

    private val repository: ChannelRepository = ChannelRepository.create(RemoteRoomsDataSource.createInstance(), ChannelDataRepository.create())


    fun loadRooms(channelId: String) {
        // Both requests start at page 0 and may answer in either order; the merge in
        // queryRoomsByPage waits for both.
        queryRoomsByPage(channelId, 2, 0)
        queryRoomsByPage(channelId, 1, 0)
    }

    // roomType 1:voice ; 2:text
    private fun queryRoomsByPage(cid: String, roomType: Int, page: Int) {
        repository.loadMessages(cid,roomType, page, object : ResultCallback{
            override fun onSuccess(data: Any) {
                if (data is PBRoomsQueryByPage.Resp) {
                    if (roomType == 2) {
                        textRoomsLiveData.value = data.rooms
                    } else {
                        voiceRoomsLiveData.value = data.rooms
                    }
                    // Merges only while roomsLiveData is still null. If text arrives first nothing
                    // is merged; the voice reply then finds both holders set and combines them.
                    // Any later reply, or one arriving after queryRoomsByIds has set
                    // roomsLiveData, only updates its own holder.
                    if (voiceRoomsLiveData.value != null && textRoomsLiveData.value != null && roomsLiveData.value == null) {
                        roomsLiveData.value = RoomListBuilder.combineRooms(textRoomsLiveData.value!!, voiceRoomsLiveData.value!!)
                    }
                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                // Posts the throwable even when it is null.
                errorLiveData.value = throwable
            }

        })
    }

    fun queryRoomsByIds(ids: List<String>, callback: ResultCallback? = null) {
        repository.unsubscribeChannels(ids, object: ResultCallback{
            override fun onSuccess(data: Any) {
                if (data is PBRoomQuery.Resp) {
                    // data.rooms is asserted non-null; the LiveData gets the grouped list, while
                    // the optional callback receives the raw rooms list.
                    roomsLiveData.value = RoomListBuilder.groupRooms(data.rooms!!)
                    callback?.onSuccess(data.rooms!!)
                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                // A null throwable is dropped entirely, so neither the LiveData nor the callback
                // hears of that failure.
                throwable?.run {
                    errorLiveData.value = this
                    callback?.onError(code, this)
                }
            }
        })
    }

    fun createRoom(cid: String, name: String, roomType: Int, subType: Int) {
        repository.createChannel(cid, name, roomType, subType, object : ResultCallback {
            override fun onSuccess(data: Any) {
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                throwable?.let {
                    // The tag marks the failure as belonging to the room-creation screen.
                    it.tag = CreateRoomActivity.TAG
                    errorLiveData.value = it
                }
            }

        })
    }

    fun updateRoom(name: String, rid: String, roomType: Int) {
        repository.renameRoom(name, rid, roomType, object : ResultCallback {
            override fun onSuccess(data: Any) {
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                tv.athena.klog.api.KLog.info(tag, "createRoom code %d error %s", code)
                throwable?.let {
                    // Rename and delete both use the room-settings tag, so an observer cannot tell
                    // them apart by tag.
                    it.tag = RoomSettingActivity.TAG
                    errorLiveData.value = it
                }
            }
        })
    }

    fun deleteRoom(rid: String) {
        repository.removeRoom(rid, object : ResultCallback {
            override fun onSuccess(data: Any) {
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                tv.athena.klog.api.KLog.info(tag, "createRoom code %d error %s", code)
                throwable?.let {
                    it.tag = RoomSettingActivity.TAG
                    errorLiveData.value = it
                }
            }
        })
    }

    fun setRoomId(roomId: String) {
        this.roomId = roomId
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the repository when the view model is destroyed, after the superclass cleanup.
        repository.clear()
    }
}
