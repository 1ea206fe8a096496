/*
 * Registers the device with the push server on the caller's thread. registerYYPush picks the
 * production or test URL and fills one shared JSON body with app, device and token data.
 * syncSubmitFrom then posts that body, making up to four tries with growing pauses between them. A
 * successful answer replays pending tag requests, hands the returned tokenID to TokenStore and may
 * store the JiGuangPushSwitch flag from ctrlPolicy. Each run reports its outcome through
 * PushReporter, and the submitted flag means only the first syncSubmitFrom call on the singleton
 * sends anything.
 */
package com.yy.pushsvc.http;

import android.content.Context;
import android.os.Build;
import android.os.Message;

import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讲与推送服务器"交互"放在这个类里
 */
public class TokenLoginHttp {

    /**
     * Eagerly created single instance; its fields carry the URL, body and answer from
     * registerYYPush into syncSubmitFrom.
     */
    private static final TokenLoginHttp INSTANCE = new TokenLoginHttp();

    /**
     * Used both as the default target and in postLoginRequest to decide the last argument passed
     * to PushHttpUtil.post.
     */
    private static String PROD_URL = "https://push-service.example/push/PushLogin";
    private static String TEST_URL_FORMAT = "https://%s:4080/push/PushLogin";

    private static String TAG = "YYTokenLoginHttp";

    /**
     * Outcome codes stored in message.what and passed to PushReporter and reportLoginState.
     */
    private static int STATE_SUCCESS = 0;
    private static int STATE_FAILED = 1;
    private static int STATE_TIMEOUT = 2;

    private String requestUrl;

    private JSONObject requestBody;

    /**
     * Becomes true when the first syncSubmitFrom finishes and is never reset here, so the login is
     * posted at most once per instance.
     */
    private boolean submitted = false;

    /**
     * Body of the last answer that passed the status check; it stays null until then, and on a
     * failed run it is null or empty.
     */
    private String resultContent;

    /**
     * Static and volatile; holds the latest status text (HTTP code, empty-body note or exception
     * text) that goes into the response report.
     */
    private volatile static String statusMessage;

    public static TokenLoginHttp getInstance() {
        return INSTANCE;
    }

    private TokenLoginHttp() {
        requestBody = new JSONObject();
    }

    /**
     * Fills the reused requestBody; put replaces existing keys, so a second call overwrites values
     * rather than adding keys. A JSONException stops filling midway and leaves the body partly
     * set, and that body is still posted.
     */
    private void buildRequestBody(Context context) {
        try {
            PushLog.getInstance().log("YYTokenLoginHttp.setReportValue");

            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("android_sdk_ver", Build.VERSION.SDK);
            deviceInfo.put("sys_ver", android.os.Build.VERSION.RELEASE);
            deviceInfo.put("app_ver", AppPushInfo.getAppVersion());

            requestBody.put("appid", AppPushInfo.getYYKey(context));
            requestBody.put("sdkVer", AppPushInfo.getYYPushVersionNo(context));
            requestBody.put("verify", "");
            requestBody.put("hdid", DeviceProxy.getHdid(context));
            requestBody.put("macAddr", AppPushInfo.getMac(context));
            requestBody.put("cliType", 0);
            requestBody.put("tokenID", TokenStore.getInstance().getToken());
            // The hdid goes out twice, as hdid and as deviceID.
            requestBody.put("deviceID", DeviceProxy.getHdid(context));
            // The registered type mask is sent as a decimal string, not a number.
            requestBody.put("thirdtokenMask", String.valueOf(TokenStore.getInstance().getRegisteredTypeMask()));
            requestBody.put("deviceInfo", deviceInfo);
        } catch (JSONException e) {
            PushLog.getInstance().log("YYTokenLoginHttp.setReportValue set json data exception " + e.getMessage());
        }
    }

    /**
     * Makes one POST attempt and returns true only for a status below 400 with a non-empty body,
     * which it keeps in resultContent. Every path updates statusMessage, and any exception counts
     * as a failed attempt.
     */
    private boolean postLoginRequest() {
        try {
            PushLog.getInstance().log(TAG + ".doSubmit start to upload");
            // The last argument is true for any URL other than PROD_URL, that is, for the test
            // environment.
            PushHttpUtil.HttpResult result = PushHttpUtil.post(requestUrl, requestBody.toString(), !requestUrl.equals(PROD_URL));

            int statusCode = result.statusCode;
            statusMessage = "httpStatusCode:" + String.valueOf(statusCode);
            if (statusCode >= 400) {
                PushLog.getInstance().log(TAG + ".doSubmit postfrom data error " + statusCode);
                // A 401 drops the stored token through flushDb before the attempt counts as
                // failed.
                if (statusCode == 401) {
                    PushLog.getInstance().log(TAG + ".doSubmit post from data errorcode is 401, remove yyToken from db");
                    TokenStore.getInstance().flushDb();
                }
                return false;
            }

            resultContent = result.body;

            PushLog.getInstance().log(TAG + ".doSubmit, mResult.content = " + resultContent);
            if (resultContent == null || resultContent.isEmpty()) {
                statusMessage = "reposeContent is null or empty";
                return false;
            }
            return true;
        } catch (Exception e) {
            statusMessage = e.toString();
            e.printStackTrace();
            PushLog.getInstance().log(TAG + ".doSubmit, post failed " + e.toString());
            return false;
        }
    }

    /**
     * Blocks the caller for the whole retry run; when every try fails, the sleeps alone add up to
     * 25 seconds.
     */
    public void syncSubmitFrom(Context context) {
        if (!submitted) {
            statusMessage = "uploadInitState";
            PushReporter.getInstance().reportReturnCode("YYLoginstate", "YYLoginReqByHttpCnt");

            int nRetry = 5;
            int nSleepBase = 5000;
            int nSleepTimes = 500;
            // The Message only holds values here: what keeps the outcome code and obj the answer
            // body, and this method never sends it.
            Message message = new Message();
            message.what = STATE_TIMEOUT;

            // Pre-decrement runs the body for nRetry 4, 3, 2 and 1, so there are at most four
            // tries.
            while (--nRetry > 0) {
                boolean success = postLoginRequest();
                if (success) {
                    message.what = STATE_SUCCESS;
                    message.obj = resultContent;
                    break;
                } else {
                    try {
                        message.what = STATE_FAILED;
                        // The pause grows by 500 ms per try: 5000+500*(5-4)=5500 ms after the
                        // first failure, then 6000, 6500 and 7000, including after the last try.
                        int timeSpan = nSleepBase + nSleepTimes * (5 - nRetry);
                        Thread.sleep(timeSpan);
                    } catch (InterruptedException e) {
                        PushLog.getInstance().log(TAG + ".run sleep exception " + e.getMessage());
                        // An interrupt ends the retries with the outcome left as failed.
                        break;
                    }
                }
            }


            // Records that the outcome was reported, so the catch block does not add a failure
            // report for an error raised later, such as in ctrlPolicy parsing.
            boolean reported = false;
            try {
                // After failed tries there is no answer: the outcome is still reported below.
                JSONObject jsonData = new JSONObject(resultContent == null || resultContent.isEmpty() ? "{}" : resultContent);

                // Only a successful run replays tags and stores the token; a body that is not
                // valid JSON has already thrown above and is reported as failed by the catch.
                if (message.what == STATE_SUCCESS) {

                    // Pending tag requests held by SetTagHttp and DelTagHttp are sent once the
                    // login succeeds.
                    if (SetTagHttp.getInstance().getPendingTags() != null) {
                        SetTagHttp.getInstance().setTag(SetTagHttp.getInstance().getPendingTags(), SetTagHttp.getInstance().isAppend());
                    }
                    if (DelTagHttp.getInstance().getPendingTags() != null) {
                        DelTagHttp.getInstance().delTag(DelTagHttp.getInstance().getPendingTags());
                    }

                    // getString throws if tokenID is absent. The catch below then reports a
                    // failure and skips the ctrlPolicy handling.
                    TokenStore.getInstance().dispatchToken(context, "yypush", jsonData.getString("tokenID"));
                }

                reported = true;
                PushReporter.getInstance().reportHttpResponse(message.what, "YyTokenResEventId", statusMessage);

                // statistics for login http state
                reportLoginState(message.what);

                // After a failed run jsonData is the empty object, so this branch only logs.
                if (jsonData.has("ctrlPolicy")) {
                    JSONObject httpJson = jsonData.getJSONObject("ctrlPolicy");

                    if (httpJson.has("JiGuangPushSwitch")) {
                        // getBoolean throws for a value that is not a boolean; the catch then only
                        // prints it, because reported is already true. Only a true switch is
                        // saved, so false leaves any stored value unchanged.
                        String jiGuangPushSwitch = httpJson.getBoolean("JiGuangPushSwitch") + "";
                        PushLog.getInstance().log(TAG + ".syncSubmitFrom JiGuangPushSwitch:" + jiGuangPushSwitch);
                        if (jiGuangPushSwitch.equals("true")) {
                            TokenStore.getInstance().saveJiGuangPushSwitch(context, jiGuangPushSwitch);
                        }
                    } else {
                        PushLog.getInstance().log(TAG + ".syncSubmitFrom jsonData ctrlPolicy has no JiGuangPushSwitch");
                    }
                } else {
                    PushLog.getInstance().log(TAG + ".syncSubmitFrom jsonData  has no ctrlPolicy");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!reported) {
                    statusMessage = e.toString();
                    PushReporter.getInstance().reportHttpResponse(STATE_FAILED, "YyTokenResEventId", statusMessage);
                    reportLoginState(STATE_FAILED);
                }
            }

            // Flips false to true, closing the guard at the top.
            submitted = !submitted;
        }
    }

    /**
     * Recomputes the URL and body on every call, but the post happens only on the first call
     * because of submitted.
     */
    public void registerYYPush(Context context) {
        PushLog.getInstance().log(TAG + ".registerYYPush, begin to registerYYPush.");
        this.setRequestUrl();
        this.buildRequestBody(context);
        PushLog.getInstance().log("YYTokenLoginHttp.registerYYPush, call syncSubmitFrom, appid = " + AppPushInfo.getYYKey(context));
        getInstance().syncSubmitFrom(context);
    }

    private void setRequestUrl() {
        String ip = AppPushInfo.getPushTestEnvIp();

        // Test mode needs a non-null value that passes the IP or domain check; anything else falls
        // back to production.
        boolean validTestEnvironmentIp = (ip != null) && (StringUtil.isIpAddress(ip) || StringUtil.isDomain(ip));

        String requstUrl = PROD_URL;
        if (validTestEnvironmentIp) {
            // The value fills the host part of the format, with port 4080.
            requstUrl = String.format(TEST_URL_FORMAT, ip);
            PushLog.getInstance().log(TAG + ".setRequstUrl, login to Test Environment:" + ip);
        } else {
            PushLog.getInstance().log(TAG + ".setRequstUrl, login to Production Environment");
        }
        this.requestUrl = requstUrl;
    }

    /**
     * Any state other than success or failed, including STATE_TIMEOUT, is counted as a timeout.
     */
    private void reportLoginState(int state) {
        if(state == STATE_SUCCESS)
            PushReporter.getInstance().reportReturnCode("YYLoginstate", "YYLoginResByHttpSucCnt");
        else if (state==STATE_FAILED)
            PushReporter.getInstance().reportReturnCode("YYLoginstate", "YYLoginResFailCnt");
        else
            PushReporter.getInstance().reportReturnCode("YYLoginstate", "YYLoginResTimeOutCnt");
    }
}
