/*
 * Binds an account to this device's push token by posting app, account, device and third-party
 * token data to a RegPushApp endpoint on a background thread. bindAccount refuses with ON_PENDING
 * while a bind is running. Otherwise it picks the URL, fills the shared requestBody, packs the
 * same values into a PushOptions record and starts a BindTask. The task hands that record to
 * TokenStore and posts up to four times with growing pauses, requiring the push token and at least
 * one third-party token before each post. When the bind fails the account is kept for getAccount;
 * either way the server's resCode, or -1, goes to dispatchBindRes.
 */
package com.yy.pushsvc.http;

import android.content.Context;
import android.os.Message;

import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.PushDBHelper.PushOptions;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenBindHttp {

    public static String logTag = "YYTokenBindHttp";

    private static final TokenBindHttp instance = new TokenBindHttp();

    private static String prodUrl = "https://push.example/push/RegPushApp";

    private static String testUrlFormat = "https://%s:4080/push/RegPushApp";

    private JSONObject requestBody;

    private Boolean pending;

    /**
     * Reason text of the latest attempt, sent with the response report.
     */
    private static volatile String lastError;

    /**
     * These three codes are the message.what values that BindTask sets and recordResultState
     * reads.
     */
    private static int stateSuccess = 0;

    private static int stateFailed = 1;

    private static int stateTimeout = 2;

    /**
     * Instance field, set by setRequestUrl before each bind.
     */
    private String requestUrl;

    /**
     * Account of the last bind that did not succeed; reset to "" when a bind succeeds.
     */
    private volatile String accountId = "";

    public static TokenBindHttp getInstance() {
        return instance;
    }

    private TokenBindHttp() {
        pending = false;
        requestBody = new JSONObject();
    }

    /**
     * Overwrites the keys of the shared body. A JSONException ends the method early, so keys after
     * the failing put keep their earlier values or stay absent. term is sent as the string "1",
     * and the token mask is also sent as a string.
     */
    public void setReportValue(Context context, String uid, String systoken,
                               String nonsystoken) {
        try {
            PushLog.getInstance().log("YYTokenBindHttp.setReportValue, uid:" + uid);
            requestBody.put("appID", AppPushInfo.getYYKey(context));
            requestBody.put("account", uid);
            requestBody.put("ticket", AppPushInfo.getYYAuthTicket(context));
            requestBody.put("sdkVer", String.valueOf(AppPushInfo.getYYPushVersionNo(context)));
            requestBody.put("appVer", AppPushInfo.getAppVersion());
            requestBody.put("term", "1");
            requestBody.put("multiBind", false);
            // May be empty here; isTokenValid fills tokenID in before each post if the token has
            // arrived since.
            requestBody.put("tokenID", TokenStore.getInstance().getToken());
            requestBody.put("deviceID", DeviceProxy.getHdid(context));
            requestBody.put("thirdtokenSys", systoken);
            requestBody.put("thirdtokenNonSys", nonsystoken);
            requestBody.put("thirdtokenMask",
                    String.valueOf(TokenStore.getInstance().getRegisteredTypeMask()));
        } catch (JSONException e) {
            PushLog.getInstance().log("YYTokenBindHttp.setReportValue set json data exception "
                    + e.getMessage());
        }
    }


    /**
     * Starts a task only when none is running and marks pending true; calls made while one runs
     * are ignored.
     */
    public void startBindTask(Context context, PushOptions appID) {
        synchronized (pending) {
            if (!pending) {
                Thread thread = new Thread(new BindTask(context, appID));
                thread.start();
                pending = !pending;
            }
        }
    }

    /**
     * Synchronized on the instance, so two bindAccount calls cannot both pass the pending check
     * and fill requestBody at the same time.
     */
    public synchronized YYPushKitErrorCodes bindAccount(String uid) {
        synchronized (pending) {
            if (pending) {
                return YYPushKitErrorCodes.ON_PENDING;
            }
        }
        String systoken = TokenStore.getInstance().getSysToken(YYPush.getInstace().getContext());
        String nonsystoken = TokenStore.getInstance().getFcmToken(YYPush.getInstace().getContext());
        Context context = YYPush.getInstace().getContext();
        TokenBindHttp.getInstance().setRequestUrl();

        TokenBindHttp.getInstance().setReportValue(context, uid, systoken, nonsystoken);
        // The record carries the app key, app version, ticket bytes, the two third-party tokens as
        // bytes and the account, with flag set to false.
        PushOptions options = buildBindParams(context, uid, systoken, nonsystoken);
        startBindTask(context, options);
        PushLog.getInstance().log("YYTokenBindHttp.bindAccount, call asyncSubmitFrom, appid = "
                + AppPushInfo.getYYKey(context) + ", account = " + uid);
        return YYPushKitErrorCodes.SUCCESS;
    }

    private void setRequestUrl() {
        String testIp = AppPushInfo.getPushTestEnvIp();
        boolean isHasTestIp =
                (testIp != null) && (StringUtil.isIpAddress(testIp) || StringUtil.isDomain(testIp));
        String url = prodUrl;//link to production
        if (isHasTestIp) {
            url = String.format(testUrlFormat, testIp);
            PushLog.getInstance().log(
                    "YYTokenBindHttp.setRequstUrl, connect to Test Environment:" + testIp);
        } else {
            PushLog.getInstance()
                    .log("YYTokenBindHttp.setRequstUrl, connect to Production Environment");
        }
        requestUrl = url;
    }

    public void setAccount(String account) {
        accountId = account;
    }

    public String getAccount() {
        return accountId;
    }

    /**
     * Returns true when the push token is present and either the FCM token or the system token is
     * non-empty, checked in that order. Before returning true it copies the chosen token into the
     * body if the body's field is blank. A missing key makes getString throw, and any exception
     * returns false.
     */
    private boolean isTokenValid() {
        try {
            if (TokenStore.getInstance().getToken() == null || TokenStore.getInstance().getToken()
                    .equals("")) {
                PushLog.getInstance().log(logTag + ".isTokenValid yytoken is null");
                lastError = "yyToken is null";
                return false;
            }

            if (requestBody.optString("tokenID").equals("")) {
                requestBody.put("tokenID", TokenStore.getInstance().getToken());
            }

            PushLog.getInstance().log(logTag + ".isTokenValid yytoken is not null");
            String fcmToken = TokenStore.getInstance().getFcmToken(YYPush.getInstace().getContext());
            // The FCM token takes precedence: when it is present the system token is not checked
            // at all.
            if (!fcmToken.equals("")) {
                if (requestBody.getString("thirdtokenNonSys").equals("")) {
                    requestBody.put("thirdtokenNonSys",
                            TokenStore.getInstance().getFcmToken(YYPush.getInstace().getContext()));
                }
                PushLog.getInstance().log(logTag + ".isTokenValid fcmToken is not empty");
                return true;
            }

            String sysToken = TokenStore.getInstance().getSysToken(YYPush.getInstace().getContext());
            if (!sysToken.equals("")) {
                if (requestBody.getString("thirdtokenSys").equals("")) {
                    requestBody.put("thirdtokenSys",
                            TokenStore.getInstance().getSysToken(YYPush.getInstace().getContext()));
                }
                PushLog.getInstance().log(logTag + ".isTokenValid fcm token is empty and sysToken is not empty");
                return true;
            }

            PushLog.getInstance().log(logTag + ".isTokenValid fcm token and sysToken are empty");
            lastError = "sysToken and fcmToken are empty";
            return false;
        } catch (Exception e) {
            PushLog.getInstance().log(logTag + ".isTokenValid exception:" + e.toString());
            return false;
        }
    }

    /**
     * stateSuccess and stateFailed have their own counters; every other code is counted as a
     * timeout.
     */
    private void recordResultState(int msgType) {
        if (msgType == stateSuccess) {
            PushReporter.getInstance().reportReturnCode("AppBindByHttpState",
                    "appBindResByHttpSucCnt");
        } else if (msgType == stateFailed) {
            PushReporter.getInstance().reportReturnCode("AppBindByHttpState",
                    "appBindsResByHttpFailCnt");
        } else {
            PushReporter.getInstance().reportReturnCode("AppBindByHttpState",
                    "appBindResByHttpTimeoutCnt");
        }
    }

    /**
     * getBytes uses the platform default charset, which is UTF-8 on Android.
     */
    private PushOptions buildBindParams(Context context, String account, String sysToken,
                                        String nonSysToken) {
        PushOptions options = new PushOptions();

        options.state = AppPushInfo.getYYKey(context);
        options.text = AppPushInfo.getAppVersion();
        options.payload = AppPushInfo.getYYAuthTicket(context).getBytes();
        options.flag = false;
        options.data = sysToken.getBytes();
        options.extra = nonSysToken.getBytes();
        options.tag = account;

        return options;
    }

    private class BindTask implements Runnable {

        private JSONObject responseJson;

        private String responseContent;

        private PushOptions request = new PushOptions();

        private Context context;

        /**
         * The shared error text is overwritten when the task is built, so reports from this task
         * do not show the previous task's reason.
         */
        public BindTask(Context aC, PushOptions req) {
            super();
            this.context = aC;
            this.request = req;
            lastError = "uploadInitState";
        }

        @Override
        public void run() {
            // The record is handed to TokenStore before the first post, so TokenStore has it
            // whatever the result.
            TokenStore.getInstance().setStatInfo(this.request);
            PushReporter.getInstance().reportReturnCode("AppBindByHttpState",
                    "appBindReqByHttpCnt");
            Message message = new Message();
            // Four attempts, as in SetTagHttp: pauses of 5500, 6000, 6500 and 7000 ms follow
            // failures with retryCount at 4, 3, 2 and 1.
            int retryCount = 5;
            message.what = stateTimeout;
            while (--retryCount > 0) {
                if (this.submitRequest()) {
                    message.what = stateSuccess;
                    message.obj = this.responseContent;
                    break;
                } else {
                    try {
                        message.what = stateFailed;
                        Thread.sleep(5000 + (5 - retryCount) * 500);
                    } catch (InterruptedException e) {
                        // An interrupt stops the retries with stateFailed kept.
                        lastError = e.getMessage();
                        PushLog.getInstance()
                                .log(logTag + ".run sleep exception " + e.getMessage());
                        break;
                    }
                }
            }

            try {
                // On failure the account from the body is remembered so it can be read through
                // getAccount.
                if (message.what != stateSuccess) {
                    setAccount(requestBody.getString("account"));
                }
                PushReporter.getInstance()
                        .reportHttpResponse(message.what, "AppBindResByHttpEventId", lastError);
                recordResultState(message.what);
                int resCode = -1;
                // Success clears the remembered account. A parse error jumps to the catch, and
                // dispatchBindRes is not called.
                if (message.what == stateSuccess) {
                    this.responseJson = new JSONObject(responseContent);
                    accountId = "";
                }
                if (this.responseJson != null && this.responseJson.has("resCode")) {
                    resCode = this.responseJson.getInt("resCode");
                }
                // resCode is -1 unless a successful reply carried resCode.
                TokenStore.getInstance().dispatchBindRes(context, requestBody.getInt("appID"),
                        requestBody.getString("account"), resCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the try, so a later bind is possible even if reporting threw.
            synchronized (pending) {
                pending = false;
            }
        }

        /**
         * Succeeds when the tokens are valid, the status is below 400 and the body is non-empty.
         * The reply's resCode is not checked here, so a reply carrying an error code still ends
         * the retries as a success.
         */
        private boolean submitRequest() {
            boolean isHasTestUrl = false;
            try {
                if (!isTokenValid()) {
                    return false;
                }
                PushLog.getInstance().log(logTag + ".doSubmit start to upload");

                isHasTestUrl = !requestUrl.equals(prodUrl);

                PushHttpUtil.HttpResult result =
                        PushHttpUtil.post(requestUrl, requestBody.toString(), isHasTestUrl);

                int statusCode = result.statusCode;

                lastError = "httpStatusCode:" + String.valueOf(statusCode);

                if (statusCode >= 400) {
                    PushLog.getInstance().log(
                            logTag + ".doSubmit postfrom data error " + statusCode);
                    return false;
                } else {
                    responseContent = result.body;
                }

                PushLog.getInstance()
                        .log(logTag + ".doSubmit, mResult.content = " + responseContent);
                if (responseContent == null || responseContent.isEmpty()) {
                    lastError = "reposeContent is null or empty";
                    return false;
                }
            } catch (Exception e) {
                lastError = e.toString();
                e.printStackTrace();
                PushLog.getInstance().log(logTag + ".doSubmit, post failed " + e.toString());
                return false;
            }
            return true;
        }
    }

}
