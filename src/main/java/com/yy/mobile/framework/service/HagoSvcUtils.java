/*
 * Does the raw IO with the athena ServiceManager. send forwards a HagoSvcReq's fields and the
 * caller's callback to sendMessage. subscribeBroadcast registers one app and group pair for
 * broadcasts.
 */
package com.yy.mobile.framework.service;

import java.util.ArrayList;

import tv.athena.klog.api.KLog;
import tv.athena.service.api.GroupType;
import tv.athena.service.api.ISubscribeGroupTypeCallback;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.ServiceManager;

/**
 * 专门做请求发送接收的io 非逻辑的部分
 */
public class HagoSvcUtils {
    public static final String TAG = "HagoSvcUtils";

    public static void send(HagoSvcReq svcReq, ProtocolService.SvcResultCallBack callback) {
        KLog.e(TAG, "send funcName=" + svcReq.mFunctionName + " serName=" + svcReq.mServerName + " param=" + svcReq, null, new Object[0]);
        // The result comes back only through callback. send itself returns nothing and does not
        // check the request.
        ServiceManager.sendMessage(svcReq.mContent, svcReq.mServerName, svcReq.mFunctionName, svcReq.mReqParam,
                svcReq.mClientHeaders, callback);
    }


    public static void subscribeBroadcast(long appId, long groupId){
        GroupType groupType = new GroupType(appId, groupId);
        // This is a one-element list, because the subscribe API takes a list of GroupType.
        ArrayList<GroupType> groups = new ArrayList();
        groups.add(groupType);

        // Success and failure are only logged, and the caller gets no signal either way.
        ServiceManager.subscribe(groups, new ISubscribeGroupTypeCallback() {
            @Override
            public void onSuccess(String s, int i) {
                KLog.i(TAG, "service success,context:" + s + ",resultCode:" + i);
            }

            @Override
            public void onFail(ServiceFailResult serviceFailResult, Exception e) {
                KLog.i(TAG, "service fail,resultCode:" + serviceFailResult.getResultCode());
            }
        });
    }
}
