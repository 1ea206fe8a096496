package com.fentezo.hagotv.hiido;

import android.content.Context;
import android.text.TextUtils;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.hiidostatis.defs.listener.ActAdditionListener;
import com.yy.mobile.framework.config.BasicConfig;

import tv.athena.hiido.api.IHiidoService;
import tv.athena.util.g.a;
import tv.athena.util.g_2;
import tv.athena.util.q;

public class HiidoInitializer {
    public static String reportUrl = "http://datatest.hiido.com/c.gif";
    private static String appKey = "YOUR_HIIDO_APP_KEY";

    /**
     * Same as the full overload with crash monitoring off.
     */
    public static void initHiido(Context context, OnStatisListener statisListener, ActAdditionListener listener, String testServer, String from) {
        initHiido(context, statisListener, listener, testServer, from, false);
    }

    public static void initHiido(Context context, OnStatisListener statisListener, ActAdditionListener listener, String testServer, String from, boolean isOpenCrashMonitor) {
        // A saved HIIDO_TEST_SERVER_ADDRESS replaces the passed test server, but only when a test
        // server was passed at all.
        if (!TextUtils.isEmpty(testServer)) {
            String savedTestServer = a.b().b("HIIDO_TEST_SERVER_ADDRESS", "");
            if (!TextUtils.isEmpty(savedTestServer)) {
                testServer = savedTestServer;
            }
        }

        try {
            // 初始化Hiido SDK
            HiidoSDK.Options options = new HiidoSDK.Options();

            // Both options apply only when a test server is in use.
            if (!g_2.a(testServer)) {
                options.behaviorSendThreshold = 0;
                options.testServer = testServer;
            }

            //open crash monitor
            options.isOpenCrashMonitor = isOpenCrashMonitor;
            options.businessType = 110;

            if (BasicConfig.getInstance().isDebuggable()) {
                // Env value 2 selects the test key; an unset setting reads as 1 here, unlike the
                // check in HiidoManager.
                if (a.b().b("HIIDO_ENV_SETTINGS_PREF_KEY", 1) != 2) {
                    appKey = "YOUR_HIIDO_APP_KEY";
                } else {
                    appKey = "YOUR_HIIDO_TEST_APP_KEY";
                }
            }

            tv.athena.hiido.api.a config = new tv.athena.hiido.api.a();
            config.d(q.a(context).b());
            config.a(appKey);
            config.b(appKey);
            // When g_2.a(from) holds, falls back to tv.athena.util.a_2.a(context), the same source
            // HiidoManager passes in.
            String fm = g_2.a(from) ? tv.athena.util.a_2.a(context) : from;
            config.c(fm);
            config.e(testServer);
            config.a(statisListener);
            if (listener != null) {
                config.a(listener);
            }

            IHiidoService hiidoService = tv.athena.core.a.a.a.a(IHiidoService.class);
            hiidoService.a(context, config, options);
        } catch (Throwable e) {
            tv.athena.klog.api.a.a("HiidoSDK", e.getMessage(), e, new Object[0]);
        }
    }
}
