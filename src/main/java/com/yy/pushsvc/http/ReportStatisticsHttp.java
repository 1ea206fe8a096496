/*
 * Uploads batches of push-message statistics to a report endpoint over HTTP on a daemon timer
 * thread, one batch at a time. reportStatistics starts a batch only while the shared reportState
 * is REPORT_INITIATE. It picks the URL once, fills the reused requestBody and schedules a
 * ReportTask, which calls submitReport up to two times. submitReport posts the body and, when the
 * reply carries per-message states, writes them back through TokenStore. After a successful batch
 * the task resets the state and asks TokenStore for further unreported statistics, feeding them
 * back into reportStatistics so batches drain one after another.
 */
package com.yy.pushsvc.http;

import android.content.Context;

import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportStatisticsHttp {

    /**
     * Gate shared by all threads: reportStatistics starts a batch only in REPORT_INITIATE, and
     * ReportTask puts it back to REPORT_INITIATE when the batch ends, whatever the result.
     */
    private static volatile ReportState reportState = ReportState.REPORT_INITIATE;

    private static ReportStatisticsHttp instance = new ReportStatisticsHttp();

    /**
     * One body is reused for every batch; setReportValue overwrites its keys rather than building
     * a new object.
     */
    private volatile JSONObject requestBody = new JSONObject();

    private volatile String responseContent;

    /**
     * The true argument makes this a daemon timer, so its single thread does not keep the process
     * alive; tasks scheduled on it run one after another on that thread.
     */
    private final Timer reportTimer = new Timer(true);

    /**
     * Empty until setRequestUrl first runs; once set it is kept for the rest of the process, so a
     * later change of test address is not picked up here.
     */
    private static String requestUrl = "";

    /**
     * Parsed form of the most recent non-empty response body.
     */
    private static JSONObject lastResponse;

    private Context context;


    public static String prodUrl = "https://push.example/push/ReportStatistics";

    public static String testUrlFormat = "https://%s:4080/push/ReportStatistics";


    public static ReportStatisticsHttp getInstance() {
        return instance;
    }

    private ReportStatisticsHttp() {
    }

    private enum ReportState {
        REPORT_INITIATE,
        REPORT_PROCESSING,
        REPORT_SUCCESS,
        REPORT_FAILED,
        REPORT_TIMEOUT,
    }

    class ReportTask extends TimerTask {

        /**
         * With the pre-decrement below, 3 gives two attempts: --retryCount yields 2 and then 1,
         * and the loop stops when it reaches 0.
         */
        private int retryCount = 3;

        @Override
        public void run() {
            reportState = ReportState.REPORT_PROCESSING;
            // Every failed attempt is followed by a 10 second sleep, including the last one, so a
            // batch that fails twice holds the gate for at least 20 seconds.
            while (--retryCount > 0) {
                if (!submitReport()) {
                    reportState = ReportState.REPORT_FAILED;
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        PushLog.getInstance().log("YYPushReportStatisticsHttp.reportTask run exception:" + e);
                    }
                } else {
                    reportState = ReportState.REPORT_SUCCESS;
                    break;
                }
            }
            // Reset so this task object would again get two attempts; each batch schedules a fresh
            // ReportTask anyway.
            retryCount = 3;

            // The state goes back to REPORT_INITIATE before the follow-up call, otherwise
            // reportStatistics would reject the next batch as still in progress.
            if (reportState == ReportState.REPORT_SUCCESS) {
                reportState = ReportState.REPORT_INITIATE;
                PushLog.getInstance().log("YYPushReportStatisticsHttp.reportTask run report success");
                // Whatever TokenStore still holds as unreported is sent through the normal entry
                // point, which schedules another task on the same timer.
                JSONArray params = TokenStore.getInstance().getUnReportedStatistics(context);
                if (params != null) {
                    ReportStatisticsHttp.getInstance().reportStatistics(context, params);
                }
            } else if (reportState == ReportState.REPORT_FAILED) {
                reportState = ReportState.REPORT_INITIATE;
                PushLog.getInstance().log("YYPushReportStatisticsHttp.reportTask run report failed");
            } else {
                reportState = ReportState.REPORT_INITIATE;
                PushLog.getInstance().log("YYPushReportStatisticsHttp.reportTask run report timeout");
            }
        }
    }

    /**
     * Returns true only when the post got a status below 400 and a non-empty body, and the reply
     * either carries pushMsgStat or has resCode 200. Every other outcome, including any exception
     * while parsing, returns false so the task retries.
     */
    private boolean submitReport() {
        try {
            if (TokenStore.getInstance().getToken() == null || TokenStore.getInstance().getToken().equals("")) {
                PushLog.getInstance().log("YYPushReportStatisticsHttp.doSubmit yytoken is null");
                return false;
            }

            // optString gives "" when the key is absent, which covers a body built while no token
            // was available yet.
            if (requestBody.optString("tokenID").equals("")) {
                requestBody.put("tokenID", TokenStore.getInstance().getToken());
            }

            PushLog.getInstance().log("YYPushReportStatisticsHttp.doSubmit yytoken is not null");
            PushLog.getInstance().log("YYPushReportStatisticsHttp.doSubmit start to upload");

            // True whenever the chosen URL differs from prodUrl, i.e. when the test URL is in use;
            // the flag is passed on to PushHttpUtil.post.
            boolean ishasTestUrl = !requestUrl.equals(prodUrl);

            PushHttpUtil.HttpResult result = PushHttpUtil.post(requestUrl, requestBody.toString(),
                    ishasTestUrl);

            int statusCode = result.statusCode;

            // Statuses of 400 and above fail the attempt; anything lower is taken as a reply whose
            // body is examined.
            if (statusCode >= 400) {
                PushLog.getInstance().log("YYPushReportStatisticsHttp.soSubmit statusCode :" + statusCode);
                return false;
            } else {
                responseContent = result.body;
            }

            PushLog.getInstance().log("YYPushReportStatisticsHttp.doSubmit responContent:" + responseContent);
            if (responseContent == null || responseContent.isEmpty()) {
                return false;
            }

            lastResponse = new JSONObject(responseContent);
            // A reply with pushMsgStat counts as success without looking at resCode; the value is
            // read as a string and reparsed as an array.
            if (lastResponse.has("pushMsgStat")){
                // 按服务器返回的状态更新本地消息统计
                JSONArray jsArray = new JSONArray(lastResponse.getString("pushMsgStat"));
                for (int i = 0; i < jsArray.length(); i++){
                    // Each entry must be a JSON object; anything else throws ClassCastException,
                    // which the outer catch turns into a failed attempt. Entries lacking msgID or
                    // stat are skipped.
                    JSONObject jsonObject = (JSONObject) jsArray.get(i);
                    if (jsonObject.has("msgID") && jsonObject.has("stat")){
                        TokenStore.getInstance().updateMsgStat(context, jsonObject.getLong("msgID"), jsonObject.getInt("stat"));
                    }
                }
            }else if (lastResponse.has("resCode")) {
                int resCode = lastResponse.getInt("resCode");
                if (resCode == 200){
                    PushLog.getInstance().log("YYPushReportStatisticsHttp.doSubmit upload succeed");
                }else{
                    PushLog.getInstance().log("YYPushReportStatisticsHttp.doSubmit upload fail resCode:" + resCode);
                    return false;
                }
            }else{
                // A reply with neither pushMsgStat nor resCode is a failure.
                return false;
            }
        } catch (Exception e) {
            PushLog.getInstance().log("YYPushReportStatisticsHttp.doSubmit exception:" + e);
            return false;
        }
        return true;
    }

    /**
     * Synchronized so two callers cannot both pass the state check. A call made while a batch is
     * in progress is logged and dropped, not queued. The context is kept for the task's TokenStore
     * calls.
     */
    public synchronized void reportStatistics(Context con, JSONArray jsonArray) {
        PushLog.getInstance().log("YYPushReportStatisticsHttp.doReportStatisticsByHttp jsonarray：" + jsonArray);

        if (reportState != ReportState.REPORT_INITIATE) {
            PushLog.getInstance().log("YYPushReportStatisticsHttp.doReportStatisticsByHttp" +
                    " has not finish upload, reportstate:" + reportState);
            return;
        }

        setRequestUrl();
        this.context = con;
        setReportValue(con, jsonArray);
    }

    private void setReportValue(Context con, JSONArray jsonArray) {
        try {
            PushLog.getInstance().log("YYPushReportStatisticsHttp.setReportValue");
            // If any put throws, the method returns before the state changes, so the state stays
            // REPORT_INITIATE and no task is scheduled.
            requestBody.put("appID", AppPushInfo.getYYKey(con));
            requestBody.put("tokenID", TokenStore.getInstance().getToken());
            requestBody.put("ticket", AppPushInfo.getYYAuthTicket(con));
            requestBody.put("term", 1);
            requestBody.put("pushMsgStat", jsonArray);

            // With a delay of 0 the upload starts at once. All batches share one Timer.
            reportState = ReportState.REPORT_PROCESSING;
            reportTimer.schedule(new ReportTask(), 0);

        } catch (JSONException e) {
            e.printStackTrace();
            PushLog.getInstance().log("YYPushReportStatisticsHttp.setReportValue exception:"
                    + e.getMessage());
        }
    }

    private void setRequestUrl(){
        if (requestUrl.equals("")) {

            String testIp = AppPushInfo.getPushTestEnvIp();
            boolean hasTestIp = (testIp != null) && (StringUtil.isIpAddress(testIp) || StringUtil.isDomain(testIp));
            String url = prodUrl;//link to production
            if (hasTestIp) {
                url = String.format(testUrlFormat, testIp);
                PushLog.getInstance().log("YYPushReportStatisticsHttp.setRequestUrl, connect to Test Environment:" + testIp);
            } else {
                PushLog.getInstance().log("YYPushReportStatisticsHttp.setRequestUrl, connect to Production Environment");
            }

            requestUrl = url;
        }
    }
}
