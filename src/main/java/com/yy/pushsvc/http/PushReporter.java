/*
 * Single entry point for the push SDK's statistics: return-code counters go to a MetricsReporter,
 * and success, failure and event records go to a statistics API instance. init must run first;
 * until then every report method only logs. All public methods share the instance lock.
 */
package com.yy.pushsvc.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

public class PushReporter {
	private static final PushReporter instance = new PushReporter();
	private MetricsReporter metricsReporter;
	private StatisAPI statisApi;
	private ApplicationInfo appInfo = null;
	/**
	 * Read from manifest meta-data; while it is 0 no counter is sent.
	 */
	public int metricsScode = 0;
	private PushReporter(){}
	
	public static PushReporter getInstance(){
		return instance;
	}

	/**
	 * Both parts check for an existing instance, so repeated calls do not rebuild them.
	 */
	public synchronized void init(Context appCtx){
		initMetricsReporter(appCtx);
		initHiidoSdk(appCtx);
	}

	private void initHiidoSdk(Context appCtx) {
		if (statisApi == null) {
			PushLog.getInstance().log("PushReporter.initHiidoSdk, begin to initHiidoSdk.");
			StatisOption option = new StatisOption();
			option.setAppkey(AppPushInfo.HIIDO_APP_KEY);
			option.setAppId("");
			// The source is the app's numeric key as text.
			option.setFrom(Integer.toString(AppPackageUtil.getAppKey(appCtx)));
			option.setVer(AppPushInfo.getYYPushVersion(appCtx));
			
			statisApi = HiidoSDK.instance().createNewStatisApi();
			statisApi.init(appCtx, option);
			statisApi.reportDo(0L);
		}
	}

	private void initMetricsReporter(Context appCtx) {
		// Rereads the manifest only while no non-zero code is known.
		if (metricsScode == 0) {
			readMetricsScode(appCtx);
		}

		// With a zero code the reporter is still created but never initialized, and a later call
		// will not initialize it, so its counters are dropped.
		if (metricsReporter == null) {
			metricsReporter = new MetricsReporter();
			if (metricsScode != 0) {
				metricsReporter.init(appCtx, AppPushInfo.HIIDO_APP_KEY,
						AppPushInfo.getYYPushVersion(appCtx));
			}
		}
	}

	/**
	 * A missing key leaves the code at 0; a missing meta-data bundle throws, is caught and logged,
	 * and also leaves it at 0.
	 */
	private void readMetricsScode(Context appCtx) {
		try {
			appInfo = appCtx.getPackageManager()
					.getApplicationInfo(appCtx.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData.containsKey("metricsScode")) {
				metricsScode = appInfo.metaData.getInt("metricsScode");
				PushLog.getInstance().log(
						"PushReporter.setMetricsScodeFromManifest, will"
						+ " upload thirdparty tokenstate, get metricsScode from AndroidManifest, metricsScode = "
										+ metricsScode);
			} else {
				PushLog.getInstance().log(
						"PushReporter.setMetricsScodeFromManifest, will"
						+ " upload thirdparty tokenstate, get metricsScode from AndroidManifest, metricsScode = "
										+ metricsScode);
			}
		} catch (Exception e) {
			PushLog.getInstance().log(
					"PushReporter.AppPackageUtil, getmetricsScode error: "
							+ StringUtil.getExceptionMessage(e));
		}
	}
	
	/**
	 * used to report event by other class
	 */
	public synchronized void reportReturnCode(String uri, String code) {
		PushLog.getInstance().log(
				"PushReporter.newReportReturnCodeToMetrics: upload to metrics, code = "
						+ code);
		
		if(metricsReporter != null){
			// Every counter is sent with the value 10 under the manifest code.
			metricsReporter.reportReturnCode(metricsScode, uri, 10L, code);			
		}
	}

	public synchronized void reportSuccess(long startTime, String aid, String token) {
		PushLog.getInstance().log(
					"PushReporter.newReportSucEvtToHiido: upload success to hiido, aid = "
							+ aid);
		if (statisApi != null) {
			statisApi.reportSuccess(startTime, aid, "200", 0L, token);
		}
	}

	public synchronized void reportFailure(long startTime, String aid, String errCode, String errDesc, String token){
		PushLog.getInstance().log(
				"PushReporter.newReportFailEvtToHiido: upload fail to hiido, aid = "
						+ aid);
		if (statisApi != null) {
			// errCode fills both code arguments of the statistics call.
			statisApi.reportFailure(startTime, aid, errCode, errCode, errDesc,token);
		}
	}

	public synchronized void reportNotificationEvent(long uid, String aid, String label, Property prop) {
		PushLog.getInstance().log(
				"PushReporter.reportNotificationEventToHiido, label:" + label + ", eid:" + aid);
		if (statisApi != null) {
			statisApi.reportTimesEvent(uid, aid, label, prop);
		}
	}
	
	/**
	 * Maps a task's state to a record timed from TokenStore's last report time: 0 becomes a
	 * success with code 200, 1 a failure with code 401, and any other value a failure with code 0,
	 * with detail as the description.
	 */
	public synchronized void reportHttpResponse(int state, String aid, String detail) {
		PushLog.getInstance().log("PushReporter.uploadHttpResponseToHiido before upload aid = " + aid);
		if (statisApi != null) {
			PushLog.getInstance().log("PushReporter.uploadHttpResponseToHiido begin to upload aid = " + aid);
			if (state == 0) {
				statisApi.reportSuccess(TokenStore.getInstance().getLastReportTime(), aid, "200", 0L, TokenStore.getInstance().getToken());
			} else if (state == 1) {
				statisApi.reportFailure(TokenStore.getInstance().getLastReportTime(), aid, "401", "401", detail, TokenStore.getInstance().getToken());
			} else {
				statisApi.reportFailure(TokenStore.getInstance().getLastReportTime(), aid, "0", "0", detail, TokenStore.getInstance().getToken());
			}
		}
	}
}
