/*
 * Stateless singleton that sends a "getPersonalUserInfo" request to the "dhUser" service on each
 * subscription. The PBUserQuery.Req body has no fields set here. The reply is routed back into the
 * subscriber's emitter as a SvcResponse through the adapted callback.
 */
package unnamed

import com.lanrotec.mobile.framework.bean.PBUserQuery
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.framework.service.SvcRxAdapter.SvcResponse
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.util.MessageCodec

object PersonalInfoSource : ObservableOnSubscribe<SvcResponse> {
    override fun subscribe(it: ObservableEmitter<SvcResponse>) {
        val svcReq =
            SvcReqWrapper()
        svcReq.serverName = "dhUser"
        svcReq.funcName = "getPersonalUserInfo"
        val requestPacket = RequestPacket()
        val qryReq = PBUserQuery.Req()
        requestPacket.body = MessageCodec.encode(qryReq)
        svcReq.runIfValid(requestPacket)
        SvcPbRequester.sendRequest(svcReq, SvcRxAdapter.toRxCallback("getPersonalUserInfo", it))
    }
}
