/*
 * Holds a svc call's service name, function name, headers and protobuf request packet, and checks
 * them before sending. Setting functionName also copies it into content. Assigning reqParam only
 * moves the body into the existing packet and stamps a new traceId. Either isValid must pass
 * before headers is read, because only a passing check creates it.
 */
package com.lanrotec.mobile.framework.service.jni

import android.text.TextUtils
import com.lanrotec.mobile.framework.service.TraceIdGenerator
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import tv.athena.klog.api.KLog
import java.util.HashMap

/**
 * svc 封装类.
 */
class LuaSvcReqWrapper {

    lateinit var serviceName: String
    lateinit var content: String
    /**
     * Starts empty, so both isValid overloads fail until a name is assigned.
     */
    var functionName: String = ""
        set(value) {
            field = value
            content = value
        }

    lateinit var headers: HashMap<String, String>
    var reqParam: RequestPacket = RequestPacket()
        set(value) {
            field.body = value.body
            field.factory =
                mapOf("protoType" to "protoBuf",
                    "traceId" to TraceIdGenerator.generateTraceId())
        }

    inline fun isValid(callback: () -> Unit) {
        if (!TextUtils.isEmpty(serviceName) && !TextUtils.isEmpty(functionName)) {
            headers = HashMap()
            callback()
        } else {
            KLog.d("SvcReqWrapper", "request serverName/funcName illegal")
        }
    }

    inline fun isValid(): Boolean {
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(functionName)) {
            KLog.d("SvcReqWrapper", "request serverName/funcName illegal");
            return false
        }
        headers = HashMap()
        return true
    }
}
