/*
 * Sends one ping request to the dhOnline service per subscription. The body is an encoded
 * PBPing.Req with no fields set. The Completable emitter is completed or failed by SvcRxAdapter's
 * completable callback.
 */
package com.lanrotec.mobile.home.data

import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.home.bean.PBPing
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import tv.athena.util.MessageCodec

internal object PingOnSubscribe : CompletableOnSubscribe {
    override fun subscribe(it: CompletableEmitter) {
        val req = SvcReqWrapper().apply {
            serverName = "dhOnline"
            funcName = "ping"

            val packet = RequestPacket()
            // Nothing is read from the reply, only success or failure.
            packet.body = MessageCodec.encode(PBPing.Req())
            runIfValid(packet)
        }
        SvcPbRequester.sendRequest(req, SvcRxAdapter.toCompletableCallback("ping", it))
    }
}
