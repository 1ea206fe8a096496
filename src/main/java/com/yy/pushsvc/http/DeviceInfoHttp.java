/*
 * Uploads a device description together with third-party push tokens to the push service, retrying
 * on a daemon timer. start picks the URL, fills the shared deviceInfo body and schedules the first
 * DeviceInfoTimerTask, while putThirdToken records tokens by type code at any time. Each timer run
 * reschedules itself until three runs have happened, makes up to two posts and reports the result
 * to PushReporter. Types the server confirms are kept in uploadedTypes, so later posts send only
 * unconfirmed tokens.
 */
package com.yy.pushsvc.http;

import android.content.Context;

import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoHttp {
	private static DeviceInfoHttp instance = new DeviceInfoHttp();
	private static String requestUrl;
	private static volatile String lastStatus;
	/**
	 * Latest token per type code; the key comes from tokenTypeCodes.
	 */
	private ConcurrentHashMap<Integer, String> thirdTokens = new ConcurrentHashMap<Integer, String>();
	/**
	 * Type codes the server echoed back in a response; filled by doSubmit and never cleared.
	 */
	private CopyOnWriteArraySet<Integer> uploadedTypes = new CopyOnWriteArraySet<Integer>();
	private ConcurrentHashMap<String, Integer> tokenTypeCodes = new ConcurrentHashMap<String, Integer>();
	/**
	 * Counts timer runs across all start calls and is never reset, so rescheduling stops once it
	 * reaches three.
	 */
	private volatile int retryCount = 0;
	private JSONObject deviceInfo;
	/**
	 * A daemon timer runs its tasks one after another on a single thread and does not keep the
	 * process alive.
	 */
	private final Timer timer = new Timer(true);
	private static int uploadState;
	private static JSONObject responseJson;
	private static volatile String responseContent;
	
	public class DeviceInfoTimerTask extends TimerTask{

		@Override
		public void run() {
			synchronized (DeviceInfoHttp.this) {
			lastStatus = "uploadInitState";
			// Runs one and two schedule the next run 15 s later and run three schedules none,
			// giving three runs after a single start call.
			retryCount++;
			int maxSubmitTime = 3;
            if(retryCount < maxSubmitTime){
                timer.schedule(new DeviceInfoTimerTask(), 15 * 1000);
            }
			PushReporter.getInstance().reportReturnCode("PushDeviceinfoByHttpState", "pushDeviceinfoReqByHttpCnt");
			uploadState = 2;//default state fail_timeout
			// Two attempts per run, with the counter at 2 then 1, and a 4 s sleep after each
			// failure, including the second.
			while (--maxSubmitTime > 0) {
				if (doSubmit()) {
					uploadState = 0;
					break;
				} else {
					uploadState = 1;
				}
				try {
					Thread.sleep(5000 - 1000);
				} catch (InterruptedException e) {
					lastStatus = e.getMessage();
					PushLog.getInstance().log("YYPushDeviceInfoHttp.run sleep exception " + e.getMessage());
					break;
				}
			}
			PushReporter.getInstance().reportHttpResponse(uploadState, "PushDeviceinfoResEventId", lastStatus);
			reportUploadState(uploadState);
			}
		}
		
	}

	/**
	 * Only these three names are valid in putThirdToken.
	 */
	private DeviceInfoHttp(){
		tokenTypeCodes.put("Xiaomi", 1);
		tokenTypeCodes.put("HUAWEI", 2);
		tokenTypeCodes.put("FCM", 128);
		deviceInfo = new JSONObject();
	}

	public static DeviceInfoHttp getInstance(){
		return instance;
	}

	public void start(Context context){
		updateRequestUrl();
		fillDeviceInfo(context);
		timer.schedule(new DeviceInfoTimerTask(), 15 * 1000);
	}

	private void updateRequestUrl() {
		String defaultUrl = "https://push-service.example/push/ReportThirdToken";
		String testUrlFormat = "https://%s:4080/push/ReportThirdToken";
		String testIp = AppPushInfo.getPushTestEnvIp();
		boolean useTestEnv = (testIp != null && (StringUtil.isIpAddress(testIp) || StringUtil.isDomain(testIp)));
		String url = defaultUrl;
		if (useTestEnv) {
			url = String.format(testUrlFormat, testIp);
			PushLog.getInstance().log(
					"YYPushDeviceInfoHttp.setRequestUrl connect"
							+ " to Test Environment:" + testIp);
		} else {
			PushLog.getInstance().log(
					"YYPushDeviceInfoHttp.setRequestUrl connect"
							+ " to Production Environment");
		}
		requestUrl = url;
	}

	/**
	 * Stores the token under its type code, replacing any earlier one. The type must be Xiaomi,
	 * HUAWEI or FCM, since any other name looks up a null code whose unboxing throws
	 * NullPointerException. A type already in uploadedTypes stays there, so a new token for it is
	 * not posted by doSubmit.
	 */
	public void putThirdToken(String type, String token){
		int typeCode = tokenTypeCodes.get(type);
		String oldToken = thirdTokens.get(typeCode);
		if(oldToken != null && oldToken != token){
			thirdTokens.remove(typeCode);
		}
		thirdTokens.put(typeCode, token);
	}

	/**
	 * Returns true when nothing new needs sending, or when a post gets a status below 400 and a
	 * non-empty body. An empty token map, a missing push token, an error status or an exception
	 * returns false, with the reason in lastStatus.
	 */
	private boolean doSubmit(){
		try {
			JSONArray jsonArr = new JSONArray();
			for (Map.Entry<Integer, String> entry : thirdTokens.entrySet()) {
				// Already-confirmed types are skipped; if every stored type is confirmed, the submit succeeds with no post.
				if (!uploadedTypes.contains(entry.getKey())) {
					JSONObject obj = new JSONObject();
					obj.put("token", entry.getValue());
					obj.put("type", entry.getKey());
					jsonArr.put(obj);
				} else {
					PushLog.getInstance().log(
							"YYPushDeviceInfoHttp.doSubmit thirdparty token has already uploaded, do not upload");
				}
			}
			if (jsonArr.length() == 0 && !thirdTokens.isEmpty()) {
				return true;
			}
			if (jsonArr.length() == 0) {
				lastStatus = "has no thirdParty token";
				PushLog.getInstance().log(
						"YYPushDeviceInfoHttp.doSubmit has no thirdparty token, do not upload");
				return false;
			}

			// Replaces the list from the previous attempt in the shared body.
			deviceInfo.put("thirdToken", jsonArr);
			if (TokenStore.getInstance().getToken() != null && !TokenStore.getInstance().getToken().equals("")) {
				// A missing or empty tokenID is replaced with the current token at submit
				// time.
				if (deviceInfo.optString("tokenID").equals("")) {
					deviceInfo.put("tokenID", TokenStore.getInstance().getToken());
				}
				PushLog.getInstance().log("YYPushDeviceInfoHttp.doSubmit yytoken is not null");
				PushLog.getInstance().log("YYPushDeviceInfoHttp.doSubmit start to upload deviceinfo by http");
				// The last argument is true exactly when requestUrl is the test endpoint.
				PushHttpUtil.HttpResult httpResult = PushHttpUtil.post(requestUrl, deviceInfo.toString(), !requestUrl.equals(
						"https://push-service.example/push/ReportThirdToken"));
				int response = httpResult.statusCode;
				lastStatus = "httpStatusCode:" + String.valueOf(response);
				// Statuses below 400 go on to body parsing.
				if (response >= 400) {
				    PushLog.getInstance().log("YYPushDeviceInfoHttp.doSubmit post from data error:" + response);
					return false;
				}
				responseContent = httpResult.body;
				try {
					responseJson = new JSONObject(responseContent);
					// The thirdToken value is read as text and parsed as an array. Each entry with
					// a type is marked confirmed, so the next attempt or run leaves it out. A
					// parse failure is swallowed, and only the non-empty body check below decides
					// the result.
					if (responseJson != null && responseJson.has("thirdToken")) {
						JSONArray tmpArray = new JSONArray(responseJson.getString("thirdToken"));
						for (int j = 0; j < tmpArray.length(); j++) {
							JSONObject jobj = (JSONObject) tmpArray.get(j);
							if (jobj.has("type")) {
								uploadedTypes.add(jobj.getInt("type"));
							}
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				PushLog.getInstance().log("YYPushDeviceInfoHttp.doSubmit result content:" + responseContent);
				if(responseContent != null && !responseContent.isEmpty()){
					return true;
				}else{
					lastStatus = "responseContent is null or empty";
					return false;
				}
			} else {
				lastStatus = "yyToken is null";
				PushLog.getInstance().log("YYPushDeviceInfoHttp.doSubmit yytoken is null");
				return false;
			}
		} catch (Exception e) {
			lastStatus = e.toString();
			PushLog.getInstance().log("YYPushDeviceInfoHttp.doSubmit exception:" + e);
			return false;
		}
		
	}
	/**
	 * State 0 counts a success, 1 a failure, and anything else a timeout.
	 */
	private void reportUploadState(int state) {
		if(state == 0){
			PushReporter.getInstance().reportReturnCode("PushDeviceinfoByHttpState", "pushDeviceinfogResByHttpSucCnt");
		}else if(state == 1){
			PushReporter.getInstance().reportReturnCode("PushDeviceinfoByHttpState", "pushDeviceinfoResByHttpFailCnt");
		}else{
			PushReporter.getInstance().reportReturnCode("PushDeviceinfoByHttpState", "pushDeviceinfoResByHttpTimeoutCnt");
		}
	}
	/**
	 * deviceID and hdid both take DeviceProxy.getHdid; tokenID may still be empty here and is
	 * filled in at submit time.
	 */
	private void fillDeviceInfo(Context context) {
		try{
			PushLog.getInstance().log("YYPushDeviceInfoHttp.setReportValue");
			deviceInfo.put("appID", AppPushInfo.getYYKey(context));
			deviceInfo.put("tokenID", TokenStore.getInstance().getToken());
			deviceInfo.put("ticket", AppPushInfo.getYYAuthTicket(context));
			deviceInfo.put("sdkVer", AppPushInfo.getYYPushVersionNo(context));
			deviceInfo.put("appVer", AppPushInfo.getAppVersion());
			deviceInfo.put("sysVer", android.os.Build.VERSION.RELEASE);
			deviceInfo.put("brand", android.os.Build.BRAND);
			deviceInfo.put("model", android.os.Build.MODEL);
			deviceInfo.put("deviceID", DeviceProxy.getHdid(context));
			deviceInfo.put("macAddr", AppPushInfo.getMac(context));
			deviceInfo.put("hdid", DeviceProxy.getHdid(context));
			deviceInfo.put("term", "1");
		}catch(JSONException e){
			PushLog.getInstance().log("YYPushDeviceInfoHttp.setReportValue exception:" + e.getMessage());
			e.printStackTrace();
		}
	}
}
