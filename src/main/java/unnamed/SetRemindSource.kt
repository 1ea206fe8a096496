/*
 * Sends a "setRemind" request to the "dhChat" service each time the Observable is subscribed. The
 * TotalRemind and the optional channel list from construction are assigned onto a PBRemindSet.Req,
 * encoded into the packet body with MessageCodec and sent through SvcPbRequester. The reply
 * returns to the subscriber's emitter as a SvcResponse. A null channel list is passed through as
 * null rather than replaced with an empty list.
 */
package unnamed

import com.lanrotec.mobile.framework.bean.ChannelReminds
import com.lanrotec.mobile.framework.bean.PBRemindSet
import com.lanrotec.mobile.framework.bean.TotalRemind
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.framework.service.SvcRxAdapter.SvcResponse
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.util.MessageCodec

class SetRemindSource(
    private val remind: TotalRemind,
    private val channelReminds: List<ChannelReminds>?
) : ObservableOnSubscribe<SvcResponse> {
    override fun subscribe(it: ObservableEmitter<SvcResponse>) {
        val svcReq =
            SvcReqWrapper()
        svcReq.serverName = "dhChat"
        svcReq.funcName = "setRemind"
        val requestPacket = RequestPacket()
        val qryReq = PBRemindSet.Req()
        qryReq.totalRemind = remind
        qryReq.channelReminds = channelReminds
        requestPacket.body = MessageCodec.encode(qryReq)
        svcReq.runIfValid(requestPacket)
        SvcPbRequester.sendRequest(svcReq, SvcRxAdapter.toRxCallback("setRemind", it))
    }
}
