/*
 * Sends the app's push tag list to a SetTag endpoint on a background thread and reports the
 * outcome to TokenStore and PushReporter. setTag checks the array and then takes the instance
 * lock. It refuses with ON_PENDING while an upload is running; otherwise it picks the URL, fills
 * the shared requestBody and starts a SetTagTask thread. The pending flag stays true until that
 * task finishes. The task posts up to four times with growing pauses, keeps in pendingTags the
 * tags that could not be sent for lack of a push token, and passes the server's resCode, or -1, to
 * dispatchSetTagRes.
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

public class SetTagHttp {

    /**
     * Reused across calls; fillRequest overwrites its keys each time.
     */
    private JSONObject requestBody;

    /**
     * True from the moment startUpload launches a task until the task's last step clears it; read
     * and written only while holding the instance lock.
     */
    private Boolean pending;

    private static String requestUrl;

    private static String prodUrl = "https://push.example/push/SetTag";

    private static String testUrlFormat = "https://%s:4080/push/SetTag";

    /**
     * Text describing the latest attempt's outcome (status code, reason or exception), sent with
     * the response report.
     */
    private static volatile String lastState;

    /**
     * Tags from the last upload that ended while no push token was present; cleared after a
     * successful upload.
     */
    private static volatile JSONArray pendingTags = null;

    /**
     * Append mode of the most recent accepted setTag call, returned by isAppend.
     */
    private static boolean appendFlag = false;

    private static final SetTagHttp instance = new SetTagHttp();

    public static SetTagHttp getInstance() {
        return instance;
    }

    private SetTagHttp() {
        requestBody = new JSONObject();
        pending = false;
    }


    /*
     * 参数：array 不能为空
     *      flag 为true追加
     *      flag 为false不追加
     * 返回结果类型：
     * 	SUCCESS  				代表已发起设置请求
     *  ON_PENDING 				当前有另一个SetTag操作尚未完成
     *  PARAM_ERROR				提供的参数有误
     */
    public YYPushKitErrorCodes setTag(JSONArray sJsonArray, boolean flag) {
        // Null or empty input is rejected before any lock or state is touched.
        if (sJsonArray == null || sJsonArray.length() == 0) {
            PushLog.getInstance().log("YYSetTagHttp.setTag, param error!");
            return YYPushKitErrorCodes.PARAM_ERROR;
        }

        synchronized (this) {
            if (pending) {
                return YYPushKitErrorCodes.ON_PENDING;
            }

            // This runs under the same lock the task uses to clear pending, and pending is cleared
            // only after the task's last read of requestBody, so a new request cannot overwrite
            // the body while a task still uses it.
            appendFlag = flag;
            Context context = YYPush.getInstace().getContext();
            setRequestUrl();
            fillRequest(context, sJsonArray, flag);
            // startUpload re-enters the monitor already held here, which Java allows; pending is
            // false at this point, so a thread is always started.
            startUpload(context);
        }

        return YYPushKitErrorCodes.SUCCESS;
    }

    /**
     * Unlike the statistics uploader, the URL is recomputed on every call, so a changed test
     * address takes effect on the next request.
     */
    private void setRequestUrl(){
        String testIp = AppPushInfo.getPushTestEnvIp();
        boolean hasTestIp = (testIp != null) && (StringUtil.isIpAddress(testIp) || StringUtil.isDomain(testIp));
        String url = prodUrl;//link to production
        if (hasTestIp) {
            url = String.format(testUrlFormat, testIp);
            PushLog.getInstance().log("YYSetTagHttp.setRequestUrl connect to Test Environment:" + testIp);
        } else {
            PushLog.getInstance().log("YYSetTagHttp.setRequestUrl connect to Production Environment");
        }
        requestUrl = url;
    }

    private void startUpload(Context context) {
        synchronized (this) {
            if (!pending) {
                Thread thread = new Thread(new SetTagTask(context));
                thread.start();
                // The check above guarantees pending was false, so this always sets it to true.
                pending = !pending;
            }
        }
    }

    public JSONArray getPendingTags(){
        return pendingTags;
    }

    public boolean isAppend(){
        return appendFlag;
    }

    /**
     * 0 counts as success, 1 as failure and any other value as timeout, matching the message.what
     * codes set in SetTagTask.run.
     */
    private void recordResultState(int msgType){
        if (msgType == 0) {
            PushReporter.getInstance().
                    reportReturnCode("SetTagByHttpState", "setTagResByHttpSucCnt");
        } else if (msgType == 1) {
            PushReporter.getInstance().
                    reportReturnCode("SetTagByHttpState", "setTagResByHttpFailCnt");
        } else {
            PushReporter.getInstance().
                    reportReturnCode("SetTagByHttpState", "setTagResByHttpTimeoutCnt");
        }
    }

    /**
     * A JSONException is only logged; startUpload still runs with whatever keys were set.
     */
    private void fillRequest(Context context, JSONArray sJsonArray, boolean flag) {
        try {
            PushLog.getInstance().log("YYSetTagHttp.setReportValue append = " + String.valueOf(flag));
            requestBody.put("tokenID", TokenStore.getInstance().getToken());
            requestBody.put("appID", AppPushInfo.getYYKey(context));
            requestBody.put("tag", sJsonArray);
            requestBody.put("ticket", AppPushInfo.getYYAuthTicket(context));
            requestBody.put("term", 1);
            requestBody.put("app_ver", AppPushInfo.getAppVersion());
            requestBody.put("append", flag);
        } catch (JSONException e) {
            PushLog.getInstance().log("YYSetTagHttp.setReportValue exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private class SetTagTask implements Runnable {

        private JSONObject responseJson;

        private String responseContent;

        private Context context;

        private SetTagTask(Context context) {
            this.context = context;
            // The shared state text is reset when the task is built, before its thread starts.
            lastState = "uploadInitState";
        }

        @Override
        public void run() {

            PushReporter.getInstance().reportReturnCode("SetTagByHttpState", "setTagReqByHttpCnt");

            Message message = new Message();
            // The pre-decrement from 5 gives four attempts. After failures with retryCount at 4,
            // 3, 2 and 1, the pauses are 5500, 6000, 6500 and 7000 ms.
            int retryCount = 5;
            // 2 is the timeout code; each failed attempt changes it to 1, and a success changes it
            // to 0.
            message.what = 2;
            while (--retryCount > 0) {
                if (submitRequest()) {
                    message.what = 0;
                    message.obj = responseContent;
                    break;
                } else {
                    try {
                        message.what = 1;
                        // An interrupt ends the retries at once, keeping the failure code 1 and
                        // storing the interrupt message as the state.
                        Thread.sleep(5000 + (5 - retryCount) * 500);
                    } catch (InterruptedException e) {
                        lastState = e.getMessage();
                        PushLog.getInstance().log("YYSetTagHttp.run sleep exception " + e.getMessage());
                        break;
                    }
                }
            }

            try {
                // Checked after the retries: if there is still no push token, the tags are kept so
                // getPendingTags can hand them out later.
                if ((TokenStore.getInstance().getToken()==null || TokenStore.getInstance().getToken().equals("")) && requestBody.has("tag")){
                    pendingTags = requestBody.getJSONArray("tag");
                }

                PushReporter.getInstance().reportHttpResponse(message.what, "SetTagResEventId", lastState);
                recordResultState(message.what);

                int resCode = -1;
                // Only a successful attempt has a response to parse. A parse error jumps to the
                // catch and skips dispatchSetTagRes, but pending is still cleared below.
                if (message.what == 0) {
                    responseJson = new JSONObject(responseContent);
                    pendingTags = null;
                }
                if (responseJson != null && responseJson.has("resCode")) {
                    resCode = responseJson.getInt("resCode");
                }
                // resCode stays -1 when the upload failed or the reply has no resCode.
                TokenStore.getInstance().dispatchSetTagRes(context, requestBody.getInt("appID"), resCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared outside the try so the next setTag can proceed even when reporting threw.
            synchronized (SetTagHttp.this) {
                pending = false;
            }
        }

        /**
         * Succeeds when a push token exists, the status is below 400 and the body is non-empty;
         * the body's content is not checked here. Each failure path stores its reason in
         * lastState.
         */
        private boolean submitRequest() {
            boolean isHasTestUrl = false;

            try {
                if (TokenStore.getInstance().getToken() == null || TokenStore.getInstance().getToken().equals("")) {
                    PushLog.getInstance().log("YYSetTagHttp.doSubmit yytoken is null");
                    lastState = "yyToken is null";
                    return false;
                }

                if ((requestBody.optString("tokenID") == null) || requestBody.optString("tokenID").equals("")) {
                    requestBody.put("tokenID", TokenStore.getInstance().getToken());
                }

                PushLog.getInstance().log("YYSetTagHttp.doSubmit yytoken is not null");
                PushLog.getInstance().log("YYSetTagHttp.doSubmit start to upload");
                isHasTestUrl = !requestUrl.equals(prodUrl);
                PushHttpUtil.HttpResult result = PushHttpUtil.post(requestUrl, requestBody.toString(),
                        isHasTestUrl);
                int statusCode = result.statusCode;
                lastState = "httpStatusCode:" + String.valueOf(statusCode);
                if (statusCode >= 400) {
                    PushLog.getInstance().log("YYSetTagHttp.doSubmit post from data error" + statusCode);
                    return false;
                } else {
                    responseContent = result.body;
                }

                PushLog.getInstance().log("YYSetTagHttp.doSubmit mResult content:" + responseContent);
                if (responseContent == null || responseContent.isEmpty()) {
                    lastState = "reposeContent is null or empty";
                    return false;
                }
            } catch (Exception e) {
                lastState = e.toString();
                PushLog.getInstance().log("YYSetTagHttp.doSubmit post failed exception:" + e);
                return false;
            }
            return true;
        }
    }
}
