/*
 * Unbinds an account from this device's push token on a background thread. unBindAccount checks
 * the account and the pending flag, picks the production or test URL and fills the shared request
 * JSON. asyncSubmitFrom then starts an UnBindTask thread, which posts with up to four tries and
 * reports the outcome. The task records the account of a failed unbind in unBindResult and hands
 * the server's resCode to TokenStore. The pending flag, guarded by the instance lock, allows one
 * unbind at a time and is cleared when the task ends, so requestJson is not rebuilt while a task
 * reads it.
 */
package com.yy.pushsvc.http;

import android.content.Context;
import android.os.Message;

import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讲与推送服务器"交互"放在这个类里
 * 解绑为异步过程
 */
public class TokenUnBindHttp {

    /**
     * Eager singleton; getInstance() and this are the same object, so asyncSubmitFrom,
     * unBindAccount and the task all lock one monitor.
     */
    private static final TokenUnBindHttp INSTANCE = new TokenUnBindHttp();

    public static String TAG = "YYTokenUnBindHttp";
    private static String PROD_URL = "https://push-service.example/push/UnRegPushApp";
    private static String TEST_URL_FORMAT = "https://%s:4080/push/UnRegPushApp";
    private static int STATE_SUCCESS = 0;
    private static int STATE_FAILED = 1;
    private static int STATE_TIMEOUT = 2;

    //标志是否处于解绑状态
    private Boolean pending = false;

    private String requestUrl;
    private JSONObject requestJson;

    /**
     * Account of the last unbind that did not succeed, cleared to empty when one succeeds;
     * volatile because the task thread writes it and callers read it through getUnBindResult.
     */
    private volatile String unBindResult = "";

    /**
     * Static and shared by all tasks; the task overwrites it on each try and reports its final
     * value.
     */
    private volatile static String statusMessage;

    public static TokenUnBindHttp getInstance() {
        return INSTANCE;
    }

    private TokenUnBindHttp() {
        this.requestJson = new JSONObject();
    }

    /**
     * Runs only after the pending check, so it never rewrites requestJson under a running task.
     * The token may still be missing at this point, in which case doSubmit fills tokenID in later.
     */
    private void buildRequestBody(Context context, String account) {
        try {
            PushLog.getInstance().log("YYTokenUnBindHttp.setReportValue, uid:" + account);
            requestJson.put("appID", AppPushInfo.getYYKey(context));
            requestJson.put("account", account);
            requestJson.put("ticket", AppPushInfo.getYYAuthTicket(context));
            requestJson.put("term", "1");
            requestJson.put("multiBind", false);
            requestJson.put("tokenID", TokenStore.getInstance().getToken());
            requestJson.put("deviceID", DeviceProxy.getHdid(context));
        } catch (JSONException e) {
            PushLog.getInstance().log("YYTokenUnBindHttp.setReportValue set json data exception " + e.getMessage());
        }
    }

    /**
     * Posts the unbind request with retries and dispatches the result.
     */
    private class UnBindTask implements Runnable {

        private Context context = null;
        private JSONObject responseJson;
        private String response;

        public UnBindTask(Context context) {
            this.context = context;
            // Resets the status on the calling thread before the task thread starts.
            statusMessage = "uploadInitState";
        }

        @Override
        public void run() {
            TokenStore.getInstance().resetStatInfo();
            PushReporter.getInstance().reportReturnCode("AppUnBindByHttpState", "appUnBindReqByHttpCnt");
            // Uses the same schedule as the login: at most four tries, with pauses of 5500, 6000,
            // 6500 and 7000 ms after failures.
            int nRetry = 5;
            int nSleepBase = 5000;
            int nSleepTimes = 500;
            Message message = new Message();
            message.what = STATE_TIMEOUT;
            while (--nRetry > 0) {
                boolean success = doSubmit();
                if (success) {
                    message.what = STATE_SUCCESS;
                    message.obj = response;
                    break;
                } else {
                    try {
                        message.what = STATE_FAILED;
                        int timeSpan = nSleepBase + nSleepTimes * (5 - nRetry);
                        Thread.sleep(timeSpan);
                    } catch (InterruptedException e) {
                        statusMessage = e.getMessage();
                        PushLog.getInstance().log(TAG + ".run sleep exception " + e.getMessage());
                        break;
                    }
                }
            }
            int resCode = -1;
            try {
                //save the pending results
                if (message.what != STATE_SUCCESS) {
                    // A failed unbind leaves its account in unBindResult for callers to query.
                    setUnBindResult(requestJson.getString("account"));
                }
                // The state is reported before the body is parsed, so a body that is not JSON is
                // still reported as success. It then throws at new JSONObject, which skips the
                // dispatch and leaves unBindResult as it was.
                PushReporter.getInstance().reportHttpResponse(message.what, "AppUnBindResByHttpEventId", TokenUnBindHttp.statusMessage);

                reportUnBindState(message.what);

                if (message.what == STATE_SUCCESS) {
                    responseJson = new JSONObject(response);
                    unBindResult = "";
                }
                // resCode stays -1 after a failed run or when the answer has no resCode.
                if (responseJson != null && responseJson.has("resCode")) {
                    resCode = responseJson.getInt("resCode");
                }

                // getInt throws if appID is not numeric, and that skips the dispatch to
                // TokenStore.
                TokenStore.getInstance().dispatchUnBindRes(context, requestJson.getInt("appID"), requestJson.getString("account"), resCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the catch, so pending is cleared even when reporting or dispatch throws,
            // which lets the next unBindAccount start a new task.
            synchronized (TokenUnBindHttp.this) {
                pending = false;
            }
        }

        /**
         * Makes one attempt and returns true only when a token is present, the status is below 400
         * and the body kept in response is non-empty. Without a token it fails before any HTTP
         * call, so the retry loop in effect waits for a token to appear.
         */
        private boolean doSubmit() {

            boolean success = false;

            try {
                // 1) 若token为NULL，立即报错，不提交http请求，再次轮询
                // 2) 若requestJson中的tokenid为空，重新更新tokenID
                if (TokenStore.getInstance().getToken() == null || TokenStore.getInstance().getToken().equals("")) {
                    PushLog.getInstance().log(TAG + ".doSubmit yytoken is null");
                    statusMessage = "yyToken is null";
                    return false;
                }

                // optString gives an empty string for a missing key, so this fills tokenID when
                // the body was built before a token existed.
                if (requestJson.optString("tokenID") == null || requestJson.optString("tokenID").equals("")) {
                    requestJson.put("tokenID", TokenStore.getInstance().getToken());
                }

                PushLog.getInstance().log(TAG + ".doSubmit yytoken is not null");
                PushLog.getInstance().log(TAG + ".doSubmit start to upload");
                // The last argument is true for any URL other than PROD_URL.
                PushHttpUtil.HttpResult result = PushHttpUtil.post(requestUrl, requestJson.toString(), !requestUrl.equals(PROD_URL));

                int statusCode = result.statusCode;
                statusMessage = "httpStatusCode:" + String.valueOf(statusCode);
                // Any status of 400 or more fails the attempt, and the stored token is left as it
                // is.
                if (statusCode >= 400) {
                    PushLog.getInstance().log(TAG + ".doSubmit postfrom data error " + statusCode);
                    return success;
                }

                response = result.body; //remain response content as the result values.

                PushLog.getInstance().log(TAG + ".doSubmit, mResult.content = " + response);
                if (response == null || response.isEmpty()) {
                    statusMessage = "reposeContent is null or empty";
                    return success;
                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                statusMessage = e.toString();
                PushLog.getInstance().log(TAG + ".doSubmit, post failed " + e.toString());
            }
            return success;
        }
    }

    /**
     * Synchronized like unBindAccount, so the pending check and the flip to true happen under one
     * lock, and a call made while a task runs does nothing.
     */
    public synchronized void asyncSubmitFrom(Context context) {
        // pending is set from the calling thread before the task thread starts.
        if (!pending) {

            //启动一个task，在这个task里面要处理解绑失败的情形，如解绑成功返回，则通知上层是哪个account,并将pending结果复位
            Runnable task = new UnBindTask(context);
            // Flips false to true; only the task resets it.
            pending = !pending;
            new Thread(task).start();
        }
    }

    private void setRequestUrl() {
        String ip = AppPushInfo.getPushTestEnvIp();

        boolean validTestEnvironmentIp = (ip != null) && (StringUtil.isIpAddress(ip) || StringUtil.isDomain(ip));

        String requstUrl = PROD_URL;
        if (validTestEnvironmentIp) {
            requstUrl = String.format(TEST_URL_FORMAT, ip);
            PushLog.getInstance().log("YYTokenUnBindHttp.setRequstUrl, connect to Test Environment:" + ip);
        } else {
            PushLog.getInstance().log("YYTokenUnBindHttp.setRequstUrl, connect to Production Environment");
        }
        this.requestUrl = requstUrl;
    }

    /**
     * Returns SUCCESS once the task is started, not when the unbind is done; the result arrives
     * later through TokenStore.dispatchUnBindRes.
     */
    public synchronized YYPushKitErrorCodes unBindAccount(String account) {

        // Null, empty and "0" accounts are refused before any state changes, so a running task is
        // left alone.
        if (account == null || account.length() == 0 || "0".equals(account)) {

            PushLog.getInstance().log("YYTokenUnBindHttp.unBindAccount, can't bind null account");
            return YYPushKitErrorCodes.PARAM_ERROR;
        }

        // The method already holds this lock, so this block re-enters it, and pending cannot
        // change between this check and asyncSubmitFrom.
        synchronized (this) {
            if (pending) {
                return YYPushKitErrorCodes.ON_PENDING;
            }
        }

        Context context = YYPush.getInstace().getContext();
        this.setRequestUrl();
        this.buildRequestBody(context, account);
        // getInstance() is this object, so the task uses the requestUrl and requestJson that were
        // just set.
        getInstance().asyncSubmitFrom(context);
        PushLog.getInstance().log("YYTokenUnBindHttp.unBindAccount, call asyncSubmitFrom, appid = " + AppPushInfo.getYYKey(context) + ", account = " + account);
        return YYPushKitErrorCodes.SUCCESS;
    }


    public void setUnBindResult(String account) {
        this.unBindResult = account;
    }

    public String getUnBindResult() {
        return this.unBindResult;
    }

    /**
     * Any state other than success or failed is counted as a timeout.
     */
    private void reportUnBindState(int state) {
        if (state == STATE_SUCCESS)
            PushReporter.getInstance().reportReturnCode("AppUnBindByHttpState", "appUnBindResByHttpSucCnt");
        else if (state == STATE_FAILED)
            PushReporter.getInstance().reportReturnCode("AppUnBindByHttpState", "appUnBindsResByHttpFailCnt");
        else
            PushReporter.getInstance().reportReturnCode("AppUnBindByHttpState", "appUnBindResByHttpTimeoutCnt");
    }
}
