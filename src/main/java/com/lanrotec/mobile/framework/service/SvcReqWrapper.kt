/*
 * Holds the target server, function, headers and protobuf packet of one service request. Setting
 * funcName also fills content. Assigning protoInfo copies only the body into the existing packet
 * and stamps a new trace id. Both checks rebuild headers on every call.
 */
package com.lanrotec.mobile.framework.service

import android.text.TextUtils
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import tv.athena.core.axis.AxisCenter
import tv.athena.hiido.api.IHiidoService
import tv.athena.klog.api.KLog

class SvcReqWrapper {

    lateinit var serverName: String

    var funcName: String = ""
        set(value) {
            field = value
            // content is lateinit and is set nowhere else here, so funcName must be assigned
            // before content is read.
            content = value
        }

    lateinit var headers: HashMap<String, String>

    var protoInfo = RequestPacket()
        set(value) {
            // The passed packet itself is not kept; each assignment replaces factory and draws a
            // fresh traceId from TraceIdGenerator.
            field.body = value.body
            field.factory = mapOf(
                Pair("protoType", "protoBuf"),
                Pair("traceId", TraceIdGenerator.generateTraceId())
            )
        }

    lateinit var content: String

    /**
     * Puts the packet in place as protoInfo when serverName and funcName are set.
     */
    fun runIfValid(packet: RequestPacket) {
        runIfValid { protoInfo = packet }
    }

    fun runIfValid(callback: () -> Unit) {
        // serverName is lateinit, so calling this before it is assigned throws instead of warning.
        if (TextUtils.isEmpty(serverName) or TextUtils.isEmpty(funcName)) {
            KLog.warn("SvcReqWrapper","request serverName/funcName illegal")
            return
        }
        headers = HashMap<String, String>()
        if(funcName == "generalReport" || funcName == "generalDataReport"){
            headers["hdid"] = AxisCenter.getService(IHiidoService::class.java)?.hdid ?: ""
        }
        callback()
    }

    fun isValid(): Boolean {
        if (TextUtils.isEmpty(serverName) or TextUtils.isEmpty(funcName)) {
            KLog.warn("SvcReqWrapper","request serverName/funcName illegal")
            return false
        }
        headers = HashMap<String, String>()
        // Unlike runIfValid, this also adds hdid for the watch function.
        if(funcName == "generalReport" || funcName == "generalDataReport" ||funcName == "watch"){
            headers["hdid"] = AxisCenter.getService(IHiidoService::class.java)?.hdid ?: ""
        }
        return true;
    }
}
