/*
 * Passes each PBUpAudio.Resp emitted by a stream to the callback's onSuccess. In
 * RoomRepositoryImpl.loadRoomInfo it is the success consumer and runs on the main thread.
 */
package com.lanrotec.mobile.chatroom.data

import com.lanrotec.mobile.chatroom.bean.PBUpAudio
import com.lanrotec.mobile.framework.common.ResultCallback
import io.reactivex.functions.Consumer

/**
 * Delivers a successful enter-room response to the callback.
 */
internal class ResponseConsumer constructor(private val callback: ResultCallback) :
    Consumer<PBUpAudio.Resp> {

    override fun accept(it: PBUpAudio.Resp) {
        deliverResponse(it)
    }

    /**
     * Kept separate from accept so the same delivery can be invoked directly; it does no checks on
     * the response.
     */
    fun deliverResponse(response: PBUpAudio.Resp) {
        callback.onSuccess(response)
    }

}
