/*
 * Serves a voice room screen with two member queries. queryMembersByPage builds a service request
 * by hand, sends it through SvcPbRequester and hands the parsed page to the caller's
 * ResultCallback on the main thread. loadUsersInRoom goes through the repository instead and
 * publishes to LiveData that the screen reads from getRoomMembers. The two paths share no state,
 * and only the repository path touches errorResult and membersResult.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.google.gson.Gson
import com.lanrotec.mobile.chatroom.bean.PBUserInVoiceRoom
import com.lanrotec.mobile.chatroom.bean.PBVoiceRoomMembersQuery
import com.lanrotec.mobile.chatroom.data.ChatRoomRepository
import com.lanrotec.mobile.chatroom.data.LocalChatDataSource
import com.lanrotec.mobile.chatroom.data.RemoteChatDataSource
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import tv.athena.klog.api.KLog
import tv.athena.service.api.MessageResult
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.MessageCodec

class VoiceRoomViewModel :ViewModel(){
    private val repository: ChatRoomRepository
    private val className = javaClass.simpleName
    /**
     * This is sent as the request limit, so each page asks for up to 21 members.
     */
    private val pageSize = 21
    private  val errorResult = MutableLiveData<MSThrowable>()
    private val membersResult = MutableLiveData<PBUserInVoiceRoom.Resp>()

    init {
        repository = ChatRoomRepository.create( RemoteChatDataSource.getInstance(), LocalChatDataSource.create())
    }

    /**
     * Queries one page of voice room members and parses the JSON payload of the reply.
     */
    fun queryMembersByPage(page: Int,roomId : String,callback : ResultCallback){
        val svcWrapper = SvcReqWrapper()
        svcWrapper.serverName = "dhOnline"
        svcWrapper.funcName = "queryVoiceRoomMembersByPage"
        svcWrapper.content = "queryVoiceRoomMembersByPage"
        val packet = RequestPacket()
        val req = PBVoiceRoomMembersQuery.Req()
        // The start sent is page minus one, with anything at or below zero clamped to 0. Pages 0
        // and 1 both send start 0, and page 3 sends start 2.
        if (page<=0){
            req.start = 0L
        }else{
            req.start = (page - 1).toLong()
        }
        req.limit = pageSize
        req.roomId = roomId
        // The request is encoded with MessageCodec, while the reply payload is parsed as JSON
        // with Gson.
        packet.body = MessageCodec.encode(req)
        svcWrapper.runIfValid(packet)
        // The reply comes on the service's thread; the page is handed on on the main thread, where
        // the caller updates its list.
        SvcPbRequester.sendRequest(svcWrapper, object : SvcPbRequester.SvcResultCallBack<ChannelInfo>{
            override fun onMessageSuccess(resp: MessageResult<ChannelInfo>) { AndroidSchedulers.mainThread().scheduleDirect {
                val infoPacket = resp.message
                // Only the success status code is parsed. Any other code reaches the caller as an
                // error with that code and an empty MSThrowable.
                if (infoPacket.code == StatusCodes.successCode()){
                    val str = infoPacket.data
                    // The data string is read as a PBVoiceRoomMembersQuery.Resp, and that object,
                    // not the raw packet, is what the caller receives.
                    val data = Gson().fromJson(str,PBVoiceRoomMembersQuery.Resp::class.java)
                    callback.onSuccess(data)
                }else{
                    callback.onError(infoPacket.code,MSThrowable())
                }
            } }
            override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) { AndroidSchedulers.mainThread().scheduleDirect {
                KLog.info(className, "queryVoiceRoomMembersByPage code %d error %s", errorCode)
                // The error carries the service's result code and the cause of the exception,
                // which is null when no exception was given.
                val msThrowable = MSThrowable(errorCode.getResultCode(), c = exception?.cause)
                callback.onError(errorCode.getResultCode(),msThrowable)

            } }
        })
    }

    fun loadUsersInRoom() {
        // Successes of any type other than PBUserInVoiceRoom.Resp are dropped. Errors are tagged
        // with the screen name, and a null error posts nothing.
        repository.loadRooms(object : ResultCallback {
            override fun onSuccess(data: Any) {
                if (data is PBUserInVoiceRoom.Resp){
                    membersResult.value = data
                }
            }
            override fun onError(code: Int, error: MSThrowable?) {
                if (error != null) {
                    error.tag = "VoiceRoomActivity"
                    errorResult.value = error
                }
            }
        })
    }

    /**
     * The repository built in init is cleared together with the ViewModel. Requests sent through
     * queryMembersByPage are not tied to it.
     */
    override fun onCleared() {
        super.onCleared()
        repository.clear()
    }

    fun getRoomMembers() = membersResult
}
