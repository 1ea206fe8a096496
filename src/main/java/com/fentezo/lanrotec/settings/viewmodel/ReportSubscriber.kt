/*
 * Sends one violation report each time the Observable it backs is subscribed. subscribe copies the
 * reporter and room fields of MsReportInfo, plus the text, image URLs and contact, into a
 * PBViolateReport.Req. It then encodes the request as the packet body and sends it to the
 * dhViolate service.
 */
package com.fentezo.lanrotec.settings.viewmodel

import com.fentezo.lanrotec.settings.bean.proto.PBViolateReport
import com.lanrotec.mobile.framework.bean.MsReportInfo
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.util.MessageCodec

class ReportSubscriber(private val info: MsReportInfo, private val content: String,
                   private val imgUrl: List<String>, private val contact: String) : ObservableOnSubscribe<SvcRxAdapter.SvcResponse> {

    override fun subscribe(it: ObservableEmitter<SvcRxAdapter.SvcResponse>) {
        val req: SvcReqWrapper = SvcReqWrapper()
        req.serverName = "dhViolate"
        req.funcName = "violateReport"
        val packet: RequestPacket = RequestPacket()
        val operate = PBViolateReport.Req()

        operate.violateBanType = info.violateBanType
        operate.content = content
        operate.imgUrl = imgUrl
        operate.contact = contact
        operate.uid = info.uid
        operate.myUid = info.myUid
        operate.channelId = info.channelId
        operate.roomId = info.roomId
        operate.roomType = info.roomType
        packet.body = MessageCodec.encode(operate)
        req.runIfValid(packet)
        // toRxCallback feeds the service outcome into the emitter as an SvcResponse, which
        // FeedbackViewModel's map step then decodes or turns into an error.
        SvcPbRequester.sendRequest(req, SvcRxAdapter.toRxCallback("violateReport", it))
    }
}
