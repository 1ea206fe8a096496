/*
 * Loads an audio room's info when the user enters a room, and publishes the outcome for a screen
 * to observe. enterRoom first checks the room AudioManager already holds. For a different room, it
 * subscribes to that room's broadcast group and only then asks the repository to load the room
 * info. Success posts the PBUpAudio.Resp and failure posts the MSThrowable, each through its own
 * LiveData.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanrotec.mobile.chatroom.bean.PBUpAudio
import com.lanrotec.mobile.chatroom.data.ChatRoomRepository
import com.lanrotec.mobile.chatroom.data.DefaultChatRoomRepository
import com.lanrotec.mobile.chatroom.data.RoomRepositoryImpl
import com.lanrotec.mobile.chatroom.media.AudioManager
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.IdConstants
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.GroupSubscriber
import com.lanrotec.mobile.home.api.MSRoomInfo
import tv.athena.klog.api.KLog

class EnvViewModel : ViewModel() {

    private val repository: ChatRoomRepository

    private val className = javaClass.simpleName
    private val enterResult = MutableLiveData<PBUpAudio.Resp>()
    private val errorResult = MutableLiveData<MSThrowable>()

    init {
        // Each ViewModel instance builds its own repository once, from the room source and the
        // default source.
        repository = ChatRoomRepository.create(RoomRepositoryImpl.create(), DefaultChatRoomRepository.create())
    }

    /**
     * Re-entering the room that AudioManager.getRoomInfo() already holds does nothing. Any other
     * room, or no current room, subscribes to the new broadcast group and then loads the room
     * info.
     */
    fun enterRoom(room: MSRoomInfo) {
        if (AudioManager.getRoomInfo() != null) {
            val currentRoom = AudioManager.getRoomInfo()
            // Rooms are compared only by roomId. A room with the same id but a different ugid
            // leaves the current subscription and data untouched.
            if ((currentRoom as MSRoomInfo).roomId != room.roomId) {
                setChannelId(room.ugid)
                enterRoomInternal(room)
            }
        } else {
            setChannelId(room.ugid)
            enterRoomInternal(room)
        }
    }

    /**
     * Subscribes to the broadcast group of the given room.
     */
    private fun setChannelId(ugid: Long) = GroupSubscriber.subscribeBroadcast(IdConstants.largeIdBase(), ugid)

    /**
     * With silent set to true, the load still runs but a success is not posted. Errors are posted
     * either way. enterRoom always calls this with silent left as false.
     */
    fun enterRoomInternal(room: MSRoomInfo,silent:Boolean = false) {
        repository.loadRoomInfo(room, object : ResultCallback {
            override fun onSuccess(data: Any) {
                // Data of any other type is dropped, so observers of enterResult get no update for
                // it.
                if (data is PBUpAudio.Resp && !silent) {
                    KLog.info(className, "enter room success,room: ${room.roomName} - ${room.roomId}, channelId: ${room.channelId}")
                    // Assigning value is only allowed on the main thread, so this callback has to
                    // arrive on the main thread.
                    enterResult.value = data
                }
            }

            override fun onError(code: Int, error: MSThrowable?) {
                // A failure with a null error posts nothing, and the code alone is ignored.
                if (error != null){
                    KLog.info(className, "enter room failed,code: ${error.code}, room: ${room.roomName} - ${room.roomId}, channelId: ${room.channelId}")
                    errorResult.value = error
                }
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun getEnterRoomResult() = enterResult

    fun getEnterRoomError() = errorResult

}
