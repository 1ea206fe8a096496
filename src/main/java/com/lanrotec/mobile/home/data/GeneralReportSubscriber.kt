/*
 * Sends one generalReport request to the dhZoom service each time the backing Observable is
 * subscribed. The four constructor values go into a protobuf request. That request is encoded
 * inside the wrapper's apply block. The result then reaches the subscriber's emitter through a
 * callback built by SvcRxAdapter.toRxCallback.
 */
package com.lanrotec.mobile.home.data

import com.lanrotec.mobile.framework.bean.PBGeneralReport
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.framework.service.SvcRxAdapter.SvcResponse
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.util.MessageCodec

/**
 * requester for general report: /dhZoom/generalReport
 *
 * @param appId application id
 * @param hdid app device id
 * @param eventName event name
 * @param payload ext info
 */
internal class GeneralReportSubscriber(
        private val appId: String,
        private val hdid: String,
        private val eventName: String,
        private val payload: String
) : ObservableOnSubscribe<SvcResponse> {
    /**
     * Builds a new wrapper on each call, so every subscription sends its own request.
     */
    override fun subscribe(it: ObservableEmitter<SvcResponse>) {
        val req = SvcReqWrapper().apply {
            serverName = "dhZoom"
            funcName = "generalReport"
            content = "generalReport"

            val packet = RequestPacket()
            val request = PBGeneralReport.Req().apply {
                this.appId = this@GeneralReportSubscriber.appId
                this.hdid = this@GeneralReportSubscriber.hdid
                this.eventName = this@GeneralReportSubscriber.eventName
                this.payload = this@GeneralReportSubscriber.payload
            }

            // The body holds the encoded bytes of the request, set before runIfValid sees the
            // packet.
            packet.body = MessageCodec.encode(request)
            runIfValid(packet)
        }
        // The emitter receives the service response or the failure.
        SvcPbRequester.sendRequest(req, SvcRxAdapter.toRxCallback("generalReport", it))
    }
}
