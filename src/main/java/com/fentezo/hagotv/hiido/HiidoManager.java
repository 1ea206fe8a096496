/*
 * Starts statistics for the app. It picks the channel and, in debuggable builds with env setting
 * 2, the test report URL, then calls HiidoInitializer.initHiido. After that it registers activity
 * lifecycle tracking and stores the device ID the SDK reports.
 */
package com.fentezo.hagotv.hiido;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.mobile.framework.config.BasicConfig;

import tv.athena.auth.api.AuthStore;
import tv.athena.klog.api.KLog;
import tv.athena.util.ChannelUtil;
import tv.athena.util.pref.CommonPref;

public class HiidoManager {
    public static void initialize(Context context) {
        KLog.info("HiidoManager", "initHiido");
        String from = ChannelUtil.getChannel(context);
        // The SDK gets the current user ID through this listener, which calls AuthStore.getUserId.
        OnStatisListener mHiidoStatusListener = AuthStore::getUserId;
        String testServer = null;
        KLog.info("HiidoManager", "BasicConfig.getInstance().isDebuggable() = " + BasicConfig.getInstance().isDebuggable());
        if (BasicConfig.getInstance().isDebuggable()
                && CommonPref.instance().getInt("HIIDO_ENV_SETTINGS_PREF_KEY", 2) == 2) {
            testServer = HiidoInitializer.reportUrl;
        }

        // 初始化Hiido SDK
        HiidoInitializer.initHiido(context, mHiidoStatusListener, null, testServer, from);

        HiidoSDK.instance().registerActivityLifecycleMonitor(context);
        // The HDID arrives in a callback, so the preference is written only once the SDK delivers
        // it.
        HiidoSDK.instance().getHdid(context, hdid -> {
            //接受方法返回的hdid，并做保存
            saveHdid(hdid);
        });
    }

    private static void saveHdid(String hdid) {
        CommonPref.instance().putString("HIIDO_HDID_PREF_KEY", hdid);
    }
}
