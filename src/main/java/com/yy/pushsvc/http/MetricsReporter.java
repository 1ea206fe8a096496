/*
 * Holds one MetricsWorker that sends return-code metrics; init creates it lazily and every later
 * report goes through it.
 */
package com.yy.pushsvc.http;

import android.content.Context;

import com.yy.hiidostatis.api.MetricsWorker;
import com.yy.hiidostatis.defs.controller.HttpSendController;
import com.yy.hiidostatis.inner.AbstractConfig;
import com.yy.hiidostatis.inner.util.http.MetricsHttpEncryptUtil;
import com.yy.hiidostatis.pref.HdStatisConfig;
import com.yy.pushsvc.util.PushLog;

import java.io.File;

public class MetricsReporter {
	/**
	 * Passed to the worker as its report interval: 1800 s, i.e. 30 minutes.
	 */
	private int reportIntervalSec = 30 * 60;
	private HttpSendController httpSendController;
	private volatile MetricsWorker metricsWorker = null;

	/**
	 * Creates the cache subfolder and builds the send controller once, then reuses it; any
	 * Throwable returns null, which leaves init free to try again on a later call.
	 */
	private MetricsWorker createMetricsWorker(Context context, String appKey,
			String channel) {
		try {
			PushLog.getInstance().log("ReportMertics.createMetricsWorker");
			AbstractConfig config = HdStatisConfig.getConfig(appKey);
			String path = context.getCacheDir().getAbsolutePath();
			path += "/hiido_metrics";
			File file = new File(path);
			file.mkdirs();
			if (httpSendController == null) {
				MetricsHttpEncryptUtil httpUtil = new MetricsHttpEncryptUtil(
						config.getMetricsHost(), config.getUrlAddress());
				httpSendController = new HttpSendController(httpUtil, file, 20,
						2);
			}
			return new MetricsWorker(context, 0, httpSendController,
					reportIntervalSec, appKey, channel, "3.4.41", 2);
		} catch (Throwable ignore) {
		}
		return null;
	}

	/**
	 * The version argument is handed on as the worker's channel.
	 */
	public synchronized void init(Context appCtx, String appKey, String version) {
		if (metricsWorker == null) {
			metricsWorker = createMetricsWorker(appCtx, appKey, version);
		}
	}
	
	public synchronized void reportReturnCode(int scode, String uri, long value, String type  ){
		PushLog.getInstance().log("ReportsMetrics::reportReturnCode, scode = " + scode + ", uri = " + uri +", code = " + type);
		// A zero scode or a missing worker drops the report after it is logged.
		if(scode != 0 && metricsWorker != null){
			metricsWorker.reportReturnCode(scode, uri, value, type);
		}
	}
}
