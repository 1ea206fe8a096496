/*
 * Stand-in for the Hiido SDK (see HiidoSDK): collects metrics (return codes) for one app key and
 * sends them through its HttpSendController; here they are kept in HiidoSDK's list instead.
 */
package com.yy.hiidostatis.api;

import android.content.Context;

import com.yy.hiidostatis.defs.controller.HttpSendController;

public class MetricsWorker {
    private final HttpSendController sendController;

    public MetricsWorker(Context context, int type, HttpSendController sendController, int reportIntervalSec,
                         String appKey, String channel, String sdkVersion, int platform) {
        this.sendController = sendController;
    }

    public void reportReturnCode(int scode, String uri, long timeConsumption, String retCode) {
        HiidoSDK.instance().reportReturnCode(scode, uri, timeConsumption, retCode);
    }
}
