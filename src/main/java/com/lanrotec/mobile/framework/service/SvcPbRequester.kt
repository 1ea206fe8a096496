/*
 * Sends a protobuf service request through ServiceManager once the wrapper's name checks pass,
 * using a callback whose default response is a fresh ChannelInfo.
 */
package com.lanrotec.mobile.framework.service

import com.google.protobuf.nano.MessageNano
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import tv.athena.klog.api.KLog
import tv.athena.service.api.IMessageCallback
import tv.athena.service.api.ServiceManager

object SvcPbRequester {
    private val TAG = SvcPbRequester::class.java.simpleName

    interface SvcResultCallBack<T: MessageNano>: IMessageCallback<T> {
        fun createDefaultResponse(): T {
            return ChannelInfo() as T;
        }

        override fun get(): T {
            return createDefaultResponse()
        }
    }

    fun sendRequest(req: SvcReqWrapper, callback: SvcResultCallBack<ChannelInfo>) {
        // The traceId is logged before the check, so it appears even for requests that are then
        // dropped.
        KLog.info(TAG, "svcpb request send,  serverName = ${req.serverName}, funcName = ${req.funcName}, traceId = ${req.protoInfo.factory["traceId"]}", null)
        // When serverName or funcName is empty, nothing is sent and the callback never fires.
        req.runIfValid {
            ServiceManager.sendMessage(req.content, req.serverName, req.funcName, req.protoInfo, req.headers,
                    callback as SvcResultCallBack<MessageNano>)
        }
    }

}
