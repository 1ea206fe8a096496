/*
 * Front door for sending protocol requests. sendMsg checks the request and callback, then hands
 * both to HagoSvcUtils.send.
 */
package com.yy.mobile.framework.service;

import android.content.Context;

import com.google.protobuf.nano.MessageNano;

import tv.athena.klog.api.KLog;
import tv.athena.service.api.IMessageCallback;

/**
 * 发协议相关外观类
 */
public class ProtocolService {

    public static void initService(Context applicationContext) {
    }

    /**
     * Adds nothing to IMessageCallback. It fixes the type that sendMsg and send accept.
     */
    public interface SvcResultCallBack<T extends MessageNano> extends IMessageCallback<T> {

    }

    /**
     * 发协议
     */
    public static void sendMsg(HagoSvcReq svcReq, SvcResultCallBack svcResultCallBack) {
         // A failed check only writes an error log, and execution goes on to the send below.
         if  (!svcReq.checkParam() || svcResultCallBack == null) {
             KLog.e("ProtocolService", "paramerror " + svcReq.toString(), null, new Object[0]);
         }
         HagoSvcUtils.send(svcReq, svcResultCallBack);
    }
}
