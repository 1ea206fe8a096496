/*
 * Builds and sends a "createUserDefaultChannel" request to the "dhUser" service each time the
 * Observable is subscribed. The uid given at construction goes into a PBCreateDefaultChannel.Req,
 * which MessageCodec encodes into the packet body. The wrapper is sent through SvcPbRequester with
 * a callback adapted from the subscriber's emitter, so the reply reaches the stream as a
 * SvcResponse.
 */
package unnamed

import com.fentezo.lanrotec.settings.bean.proto.PBCreateDefaultChannel
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.framework.service.SvcRxAdapter.SvcResponse
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.util.MessageCodec

class CreateChannelSource(private val uid:Long) : ObservableOnSubscribe<SvcResponse> {
    override fun subscribe(it: ObservableEmitter<SvcResponse>) {
        val svcReq =
            SvcReqWrapper()
        svcReq.serverName = "dhUser"
        svcReq.funcName = "createUserDefaultChannel"
        val requestPacket = RequestPacket()
        val qryReq = PBCreateDefaultChannel.Req()
        qryReq.uid = uid
        requestPacket.body = MessageCodec.encode(qryReq)
        svcReq.runIfValid(requestPacket)
        SvcPbRequester.sendRequest(svcReq, SvcRxAdapter.toRxCallback("createUserDefaultChannel", it))
    }
}
