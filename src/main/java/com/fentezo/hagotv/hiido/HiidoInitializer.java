/*
 * Configures the Hiido statistics SDK and starts it through the IHiidoService found in AxisCenter.
 * initHiido builds HiidoSDK.Options for sending behaviour and a HiidoConfig for identity, choosing
 * the test server, app key and channel before it hands both to the service. Any Throwable during
 * setup is logged rather than thrown, so a failed initialization leaves the app running without
 * statistics.
 */
package com.fentezo.hagotv.hiido;

import android.content.Context;
import android.text.TextUtils;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.hiidostatis.defs.listener.ActAdditionListener;
import com.yy.mobile.framework.config.BasicConfig;

import tv.athena.core.axis.AxisCenter;
import tv.athena.hiido.api.HiidoConfig;
import tv.athena.hiido.api.IHiidoService;
import tv.athena.klog.api.KLog;
import tv.athena.util.ChannelUtil;
import tv.athena.util.StringUtil;
import tv.athena.util.VersionUtil;
import tv.athena.util.pref.CommonPref;

public class HiidoInitializer {
    /**
     * Public so that HiidoManager can pass it as the test server in debuggable builds.
     */
    public static String reportUrl = "http://datatest.hiido.com/c.gif";
    /**
     * Static and rewritten by initHiido in debuggable builds, so the chosen key carries over to
     * later calls in the same process.
     */
    private static String appKey = "YOUR_HIIDO_APP_KEY";

    public static void initHiido(Context context, OnStatisListener statisListener, ActAdditionListener listener, String testServer, String from) {
        initHiido(context, statisListener, listener, testServer, from, false);
    }

    public static void initHiido(Context context, OnStatisListener statisListener, ActAdditionListener listener, String testServer, String from, boolean isOpenCrashMonitor) {
        // A saved test server address replaces the passed one only when the caller passed a
        // non-empty value; a null or empty testServer stays as it is.
        if (!TextUtils.isEmpty(testServer)) {
            String savedTestServer = CommonPref.instance().getString("HIIDO_TEST_SERVER_ADDRESS", "");
            if (!TextUtils.isEmpty(savedTestServer)) {
                testServer = savedTestServer;
            }
        }

        try {
            // 初始化Hiido SDK
            HiidoSDK.Options options = new HiidoSDK.Options();

            if (!StringUtil.isNullOrEmpty(testServer)) {
                // Set only when a test server is in use; otherwise the SDK's own threshold
                // applies.
                options.behaviorSendThreshold = 0;
                options.testServer = testServer;
            }

            //open crash monitor
            options.isOpenCrashMonitor = isOpenCrashMonitor;
            options.businessType = 110;

            if (BasicConfig.getInstance().isDebuggable()) {
                // Env value 2 selects the test key; an unset setting reads as 2 here, matching the
                // check in HiidoManager.
                if (CommonPref.instance().getInt("HIIDO_ENV_SETTINGS_PREF_KEY", 2) != 2) {
                    appKey = "YOUR_HIIDO_APP_KEY";
                } else {
                    appKey = "YOUR_HIIDO_TEST_APP_KEY";
                }
            }

            HiidoConfig config = new HiidoConfig();
            config.setVersion(VersionUtil.getLocalVersion(context).getVersionName());
            config.setAppKey(appKey);
            // The same key string serves as both app key and app ID.
            config.setAppId(appKey);
            // When from is empty, falls back to ChannelUtil.getChannel(context), the same source
            // HiidoManager passes in.
            String fm = StringUtil.isNullOrEmpty(from) ? ChannelUtil.getChannel(context) : from;
            config.setFrom(fm);
            config.setTestServer(testServer);
            config.setStatisListener(statisListener);
            // A null listener is simply not registered, which is the case when HiidoManager calls
            // in.
            if (listener != null) {
                config.setActAdditionListener(listener);
            }

            IHiidoService hiidoService = AxisCenter.Companion.getService(IHiidoService.class);
            hiidoService.init(context, config, options);
        } catch (Throwable e) {
            KLog.error("HiidoSDK", e.getMessage(), e);
        }
    }
}
