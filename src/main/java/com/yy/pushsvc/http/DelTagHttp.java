/*
 * Sends a tag-deletion request for the current push token to the push service over HTTP on a
 * background thread, and passes the server's result code back through TokenStore. delTag builds
 * one shared request body, picks a production or test URL and starts a DelTagTask. The running
 * flag, read and set under the instance lock, keeps a second request from starting until that task
 * finishes. The task retries the post, reports the outcome to PushReporter, and keeps the tags as
 * pending when no push token exists yet, so getPendingTags can hand them out later.
 */
package com.yy.pushsvc.http;

import android.content.Context;
import android.os.Message;

import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelTagHttp {
	private static DelTagHttp instance = new DelTagHttp();
	/**
	 * Production endpoint; comparing requestUrl against it decides the last argument passed to
	 * PushHttpUtil.post.
	 */
	private static String defaultUrl = "https://push-service.example/push/DelTag";
	private static String testUrlFormat = "https://%s:4080/push/DelTag";
	private static String requestUrl;
	private static volatile String lastStatus;
	/**
	 * Tags from a request that ended with no push token; cleared after a successful post and read
	 * through getPendingTags.
	 */
	private static volatile JSONArray pendingTags = null;
	/**
	 * Guarded by the instance lock in delTag and at the end of DelTagTask.run; true from thread
	 * start until the task ends.
	 */
	private Boolean running = false;
	/**
	 * One body reused by every request; delTag refills it only while no task is running.
	 */
	private JSONObject requestParams = new JSONObject();

	private class DelTagTask implements Runnable{
		private Context context;
		private JSONObject resultJson;
		private String resultContent;
		
		private DelTagTask(Context context){
			this.context = context;
			lastStatus = "uploadInitState";
		}
		
		@Override
		public void run() {
			PushReporter.getInstance().reportReturnCode("DelTagByHttpState", "delTagReqByHttpCnt");

			// The pre-decrement loop makes four attempts, with the counter at 4, 3, 2 and 1 in
			// turn; a failed fourth attempt still sleeps before the loop exits.
			int maxSubmitTime = 5;
			Message msg = new Message();
			msg.what = 2;//default fail, timeout
			while(--maxSubmitTime > 0){
				if(submitRequest()){
					msg.what = 0;
					msg.obj = resultContent;
					break;
				}else{
					msg.what = 1;
				}
				try {
					Thread.sleep(5000 + (5 - maxSubmitTime) * 500);//延时时间为5.5s, 6.0s, 6.5s, 7.0s
				} catch (InterruptedException e) {
					// An interrupt ends the retries early, and msg.what keeps the value from the
					// attempt just made.
					lastStatus = e.getMessage();
					PushLog.getInstance().log("YYDelTagHttp.run sleep exception " + e.getMessage());
					break;
				}
			}
			try {
				// With no token every attempt has failed, so the requested tags are kept as
				// pending for a later getPendingTags call.
				if (TokenStore.getInstance().getToken() == null || TokenStore.getInstance().getToken().equals("")) {
					if (requestParams.has("tag")) {
						pendingTags = requestParams.getJSONArray("tag");
					}
				}
				PushReporter.getInstance().reportHttpResponse(msg.what, "DelTagResEventId", lastStatus);
				reportSubmitState(msg.what);
					
				// Only a successful post parses the body; text that fails to parse leaves
				// resultJson null and resCode at -1, but the pending tags are still cleared.
				if(msg.what == 0){
					try {
						resultJson = new JSONObject(resultContent);
					} catch (JSONException e) {
						PushLog.getInstance().log("YYDelTagHttp.run parse result exception:" + e.getMessage());
					}
					pendingTags = null;
				}
				
				// -1 is passed on when there is no parsed body or the body lacks resCode.
				int resCode = -1;
				if (resultJson != null && resultJson.has("resCode")) {
					resCode = resultJson.getInt("resCode");
				}
				// A missing appID throws here and is caught below, so no result is dispatched in
				// that case.
				TokenStore.getInstance().dispatchDelTagRes(context, requestParams.getInt("appID"), resCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Reset after the catch so the flag clears even when reporting or dispatch throws,
			// letting delTag start a new task.
			synchronized (DelTagHttp.this) {
				running = false;
			}			
		}
		
		/**
		 * Makes one attempt: it needs a non-empty push token, treats a status of 400 or more or an
		 * empty body as failure, and records the reason in lastStatus for the report; any
		 * exception also counts as a failure.
		 */
		private boolean submitRequest(){
			try{
				int response = 0;
				if (TokenStore.getInstance().getToken() != null && !TokenStore.getInstance().getToken().equals("")) {
					// A tokenID that is missing or stored as an empty string is replaced with the
					// current token, so a token that appears between attempts is used.
					if (requestParams.optString("tokenID").equals("")) {
						requestParams.put("tokenID", TokenStore.getInstance().getToken());
					}
					PushLog.getInstance().log("YYDelTagHttp.doSubmit yytoken is not null");
					PushLog.getInstance().log("YYDelTagHttp.doSubmit start to upload");
					// The last argument is true exactly when the test-environment URL is in use.
					PushHttpUtil.HttpResult httpResult = PushHttpUtil.post(requestUrl, requestParams.toString(), (!requestUrl.equals(defaultUrl)));
					response = httpResult.statusCode;
					lastStatus = "httpStatusCode:"+String.valueOf(response);
					if (response >= 400) {
					    PushLog.getInstance().log("YYDelTagHttp.doSubmit post from data error" + response);
						return false;
					}
					// Kept on the task so run can put it in the result message and parse it.
					resultContent = httpResult.body; 
					PushLog.getInstance().log("YYDelTagHttp.doSubmit mResult content:" + resultContent);
					if(resultContent != null && !resultContent.isEmpty()){
						return true;
					}else{
						lastStatus = "reposeContent is null or empty";
						return false;
					}
				} else {
					lastStatus = "yyToken is null";
					PushLog.getInstance().log("YYDelTagHttp.doSubmit yytoken is null");
					return false;
				}
			}catch(Exception e){
				lastStatus = e.toString();
				PushLog.getInstance().log("YYDelTagHttp.doSubmit post failed exception:" + e);
				return false;
			}
		}
	}

	public static DelTagHttp getInstance(){
		return instance;
	}

	private DelTagHttp(){
	}

	/**
	 * 
	 * @param tags
	 * @return 
	 * 		YYPushKitErrorCodes.PARAM_ERROR   参数错误
	 *      YYPushKitErrorCodes.ON_PENDING 正在等待结果
	 *      YYPushKitErrorCodes.SUCCESS 成功
	 */
	public YYPushKitErrorCodes delTag(JSONArray tags){
		// SUCCESS only means a task was started; the server's answer arrives later through
		// TokenStore.dispatchDelTagRes.
		if(tags == null || tags.length() == 0){
			PushLog.getInstance().log("YYDelTagHttp.delTag, param error!");
			return YYPushKitErrorCodes.PARAM_ERROR;
		}
		
		// Checking and setting running under one lock keeps two calls from both starting a task or
		// refilling requestParams while a request is in flight.
		synchronized (this) {
			if(running){
				return YYPushKitErrorCodes.ON_PENDING;
			}

			Context context = YYPush.getInstace().getContext();
			updateRequestUrl();
			fillRequestParams(context, tags);
			startSubmitThread(context);
		}
		return YYPushKitErrorCodes.SUCCESS;
	}

	/**
	 * A test host that is a valid IP address or domain selects the test endpoint; anything else,
	 * including null, selects production.
	 */
	private void updateRequestUrl() {
		String testIp = AppPushInfo.getPushTestEnvIp();
		boolean useTestEnv = (testIp != null && (StringUtil.isIpAddress(testIp) || StringUtil.isDomain(testIp)));
		String url = defaultUrl;
		if (useTestEnv) {
			url = String.format(testUrlFormat, testIp);
			PushLog.getInstance().log("YYDelTagHttp.setRequestUrl connect to Test Environment:" + testIp);
		} else {
			PushLog.getInstance().log("YYDelTagHttp.setRequestUrl connect"
					+ " to Production Environment");
		}
		requestUrl = url;
	}

	/**
	 * Called only from delTag while the instance lock is held and running is false, so it starts
	 * the thread and flips running to true.
	 */
	private void startSubmitThread(Context context){
		synchronized (running) {
			if(!running){
				Thread submitThread = new Thread(new DelTagTask(context));
				submitThread.start();
				running = !running;
			}
		}		
	}

	public JSONArray getPendingTags(){
		return pendingTags;
	}
	
	/**
	 * State 0 counts a success, 1 a failure, and any other value a timeout.
	 */
	private void reportSubmitState(int state) {
		if (state == 0) {
			PushReporter.getInstance().reportReturnCode("DelTagByHttpState", "delTagResByHttpSucCnt");
		} else if (state == 1) {
			PushReporter.getInstance().reportReturnCode("DelTagByHttpState", "delTagResByHttpFailCnt");
		} else {
			PushReporter.getInstance().reportReturnCode("DelTagByHttpState", "delTagResByHttpTimeoutCnt");
		}
	}

	/**
	 * tokenID may be empty here; submitRequest fills it in once a token exists. A JSON error is
	 * only logged, and fields from the previous request stay in the shared body.
	 */
	private void fillRequestParams(Context context, JSONArray tags){
		try{
			PushLog.getInstance().log("YYDelTagHttp.setReportValue");
			requestParams.put("tokenID", TokenStore.getInstance().getToken());
			requestParams.put("appID", AppPushInfo.getYYKey(context));
			requestParams.put("tag", tags);
			requestParams.put("term", 1);
			requestParams.put("ticket", AppPushInfo.getYYAuthTicket(context));
		}catch(JSONException e){
			PushLog.getInstance().log("YYDelTagHttp.setReportValue exception:" + e.getMessage());
			e.printStackTrace();
		}
	}
}
