package com.fentezo.hagotv.hiido;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.mobile.framework.config.BasicConfig;

import tv.athena.klog.api.a;

public class HiidoManager {
    public static void initialize(Context context) {
        a.b("HiidoManager", "initHiido");
        String from = tv.athena.util.a_2.a(context);
        OnStatisListener mHiidoStatusListener = tv.athena.auth.api.c::a;
        String testServer = null;
        a.b("HiidoManager", "BasicConfig.getInstance().isDebuggable() = " + BasicConfig.getInstance().isDebuggable());
        // In debug builds the test address is used when the stored env setting is 2, and an unset
        // setting also reads as 2 here.
        if (BasicConfig.getInstance().isDebuggable()
                && tv.athena.util.g.a.b().b("HIIDO_ENV_SETTINGS_PREF_KEY", 2) == 2) {
            testServer = HiidoInitializer.reportUrl;
        }

        // 初始化Hiido SDK
        HiidoInitializer.initHiido(context, mHiidoStatusListener, null, testServer, from);

        HiidoSDK.instance().registerActivityLifecycleMonitor(context);
        // The hdid arrives through a callback and is stored under HIIDO_HDID_PREF_KEY.
        HiidoSDK.instance().getHdid(context, hdid -> {
            //接受方法返回的hdid，并做保存
            saveHdid(hdid);
        });
    }

    private static void saveHdid(String hdid) {
        tv.athena.util.g.a.b().a("HIIDO_HDID_PREF_KEY", hdid);
    }
}
