/*
 * Builds and sends the enterRoom request when an Observable created from it is subscribed. It
 * copies the room's channel id, room id, type, password and invite URL into a PBEnterRoom.Req,
 * encodes it into a RequestPacket body and sends it through SvcPbRequester. The emitter goes to
 * SvcRxAdapter.toRxCallback, so the service reply or failure is pushed into the stream. Each
 * subscription sends a fresh request.
 */
package com.lanrotec.mobile.chatroom.data

import com.lanrotec.mobile.chatroom.bean.PBEnterRoom
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.home.api.MSRoomInfo
import io.reactivex.ObservableEmitter
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.ObservableOnSubscribe
import tv.athena.util.MessageCodec

/**
 * Sends the enterRoom request for the given room and emits the service response.
 */
internal class EnterRoomSubscriber : ObservableOnSubscribe<SvcRxAdapter.SvcResponse> {
    private val room: MSRoomInfo

    constructor(room: MSRoomInfo) {
        this.room = room
    }

    /**
     * Runs on whatever thread subscribeOn picks; RoomRepositoryImpl.loadRoomInfo uses the io
     * scheduler, so the send stays off the main thread.
     */
    override fun subscribe(it: ObservableEmitter<SvcRxAdapter.SvcResponse>) {
        val req = SvcReqWrapper()
        req.serverName = "dhRoomAction"
        req.funcName = "enterRoom"
        val requestPacket = RequestPacket()
        val enterRoomReq = PBEnterRoom.Req()
        enterRoomReq.channelId = room.channelId
        enterRoomReq.roomId = room.roomId
        enterRoomReq.roomType = room.type
        enterRoomReq.passwd = room.passwd
        // A null invite URL is sent as an empty string, so the request field always holds a
        // string.
        enterRoomReq.inviteUrl = room.inviteUrl ?: ""
        requestPacket.body = MessageCodec.encode(enterRoomReq)
        req.runIfValid(requestPacket)
        // The "enterRoom" name is passed to the adapter along with the emitter, which is how the
        // reply ends up as an SvcResponse emitted downstream.
        SvcPbRequester.sendRequest(req, SvcRxAdapter.toRxCallback("enterRoom", it))
    }

}
