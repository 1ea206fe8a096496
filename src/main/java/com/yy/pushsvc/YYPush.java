/*
 * Acts as the app-facing entry point of a push SDK, built around a lazily created singleton. init
 * stores the Xiaomi credentials, app version and token callback, then hands off to a background
 * thread. That thread prepares storage, logging and reporting, registers with the app's own push
 * backend, and starts or disables JiGuang. It then fetches the FCM token, unwrapping it when it
 * arrives as JSON, and registers at most one of Xiaomi or Huawei. Account binding, tag,
 * click-report and test-host calls each delegate to a single helper.
 */
package com.yy.pushsvc;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.service.DaemonService;
import cn.jpush.android.service.DownloadProvider;
import cn.jpush.android.service.PushReceiver;

import com.google.firebase.iid.FirebaseInstanceId;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yy.pushsvc.http.DelTagHttp;
import com.yy.pushsvc.http.DeviceInfoHttp;
import com.yy.pushsvc.http.PushReporter;
import com.yy.pushsvc.http.ReportStatisticsHttp;
import com.yy.pushsvc.http.SetTagHttp;
import com.yy.pushsvc.http.TokenBindHttp;
import com.yy.pushsvc.http.TokenLoginHttp;
import com.yy.pushsvc.http.TokenRegisterState;
import com.yy.pushsvc.http.TokenUnBindHttp;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.LogConfig;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StoragePaths;
import com.yy.pushsvc.util.SystemUtil;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.receiver.TokenCallbackHolder;
import com.yy.pushsvc.receiver.TokenCallbackRegistrar;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Push对外接口类
 * Push使用前需要初始化
 */

public class YYPush {

    /**
     * Receives token results; init gives it to TokenCallbackRegistrar. The FCM path in
     * asyncinitAllPush calls onSuccess on whatever TokenCallbackHolder returns, with the token
     * prefixed by "fcm:".
     */
    public interface IYYPushTokenCallback {
        void onSuccess(String token);

        void onFailed(YYPushKitErrorCodes errorCode);

        void onUpdateServerUninstallFcmToken(String token);
    }

    private static String TAG = "YYPush";
    /**
     * Created on the first getInstace call; that first creation also starts the log thread.
     */
    private static YYPush mIntance = null;
    /**
     * Volatile so that init calls on other threads see it once it is set; after it becomes true,
     * init returns at once and ignores its new arguments.
     */
    private static volatile boolean mInit = false;
    private Context mContext = null;
    /**
     * With these empty defaults canUseXiaoMi stays false until init stores non-empty credentials.
     */
    private String mXiaomiId = "";
    private String mXiaomiKey = "";
    /**
     * Assigned only on the Huawei branch; getTokenSync reads it and is reached only from this
     * client's onConnected callback.
     */
    private HuaweiApiClient client;

    /**
     * Starts a thread named "YY_PushSdk_MainLog" running PushLog's Runnable on the first call;
     * later calls return the same object and start no further thread.
     */
    public static YYPush getInstace() {
        if (mIntance == null) {
            mIntance = new YYPush();
            Thread t = new Thread(PushLog.getInstance());
            t.setName("YY_PushSdk_MainLog");
            t.start();
        }
        return mIntance;
    }

    /**
     * mInit is set before the worker thread starts, so a second call during background setup
     * returns early instead of starting another worker.
     */
    public void init(final Context ctx, IYYPushTokenCallback callback, String XiaomiId, String xiaomiKey, String buildVersion) {
        if (mInit) {
            PushLog.getInstance().log("YYPush.init already mInit=" + mInit);
            return;
        }

        // The credentials go both into fields, which canUseXiaoMi and MiPushClient.registerPush
        // read, and into AppPushInfo.
        mXiaomiId = XiaomiId;
        mXiaomiKey = xiaomiKey;
        mContext = ctx;
        AppPushInfo.setXiaomiId(XiaomiId);
        AppPushInfo.setXiaomiKey(xiaomiKey);
        AppPushInfo.getYYPushVersion(ctx);
        AppPushInfo.setAppVersion(buildVersion);
        PushLog.getInstance().setTag("YYPush-App");
        TokenCallbackRegistrar.getInstance().registerTokenCallback(callback);
        LogConfig.getInstance().setContext(ctx);
        mInit = true;
        // Returns without waiting; the FCM token reaches the caller later through the callback.
        asyncinitAllPush(ctx);
    }


    /**
     * Hands the directory to PushLog and also writes it to the log-path file through
     * setLogPathToFile.
     */
    public void setLogDir(String dir) {
        PushLog.getInstance().setLogDir(dir);
        setLogPathToFile(dir);
    }

    /**
     * Runs every step in sequence on one new thread. Exceptions in the FCM block are caught and
     * logged, so Xiaomi or Huawei registration and the statistics upload still run afterwards.
     */
    private void asyncinitAllPush(final Context ctx) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StoragePaths.getInstance().init(ctx);
                PushLog.getInstance().init(ctx);
                PushLog.getInstance().log("YYPush.asyncinitAllPush use ThirdPartyPush, manufacturer=" + Build.MANUFACTURER);
                // 初始化各个第三方通道
                TokenStore.getInstance().init(ctx);
                PushReporter.getInstance().init(ctx);
                DeviceInfoHttp.getInstance().start(ctx);
                // Registration with the app's own backend happens before any third-party channel
                // is touched.
                registerYYPush(ctx);
                // JiGuang starts only when an app key is found and TokenStore reports it enabled;
                // otherwise its receiver, provider and service are disabled.
                if (AppPackageUtil.getJiGuangAppKey(ctx) != null && TokenStore.getInstance().isJiGuangPushEnabled()) {
                    PushLog.getInstance().log(TAG + ".asyncinitAllPush init JiGuang Push SDK");
                    cn.jpush.android.api.JPushInterface.setDebugMode(false);
                    cn.jpush.android.api.JPushInterface.init(ctx);
                } else {
                    PushLog.getInstance().log(TAG + ".asyncinitAllPush do not init JiGuang Push SDK");
                    disableJiGuangPushComponent(ctx);
                }
                try {
                    String FcmToken = FirebaseInstanceId.getInstance().getToken();
                    // A null or empty token skips dispatch, the device-info update and the
                    // callback entirely.
                    if (FcmToken != null && !FcmToken.equals("")) {
                        //兼容返回的是一个json字符串的情况
                        if (isJsonObject(FcmToken)) {
                            JSONObject FcmObject = new JSONObject(FcmToken);
                            String token = FcmObject.getString("token");
                            PushReporter.getInstance().reportSuccess(
                                    0L,
                                    "FcmTokenCallBackIsJsonObject",
                                    TokenStore.getInstance().getToken()
                            );
                            FcmToken = token;
                        }
                        PushLog.getInstance().log(TAG + ".asyncinitAllPush Fcm Token:" + FcmToken);
                        TokenStore.getInstance().dispatchToken(ctx, "FCM", FcmToken);
                        DeviceInfoHttp.getInstance().putThirdToken("FCM", FcmToken);
                        // For token "abc" the callback receives "fcm:abc", while TokenStore and
                        // DeviceInfoHttp get the bare "abc".
                        String fcmCallbackToken = "fcm:" + FcmToken;

                        if (TokenCallbackHolder.getInstance().getTokenCallback() != null) {
                            TokenCallbackHolder.getInstance().
                                    getTokenCallback().onSuccess(fcmCallbackToken);
                            PushLog.getInstance().log(TAG + ".asyncinitAllPush, call IYYPushTokenCallback.onSuccess" + ", token = " + fcmCallbackToken);
                        }
                    }

                } catch (Exception e) {
                    PushLog.getInstance().log(TAG + ".asyncinitAllPush exception:" + e);
                }

                // Holds at most one channel name, which is passed to startTimeoutCheck before that
                // channel's registration begins.
                Set<String> unRegisterTags = new HashSet<>();

                // Xiaomi is checked first, so on a device where both checks pass only Xiaomi
                // registers.
                if (YYPush.this.canUseXiaoMi()) {
                    unRegisterTags.add("Xiaomi");
                    TokenRegisterState.getInstance().startTimeoutCheck(unRegisterTags);
                    PushLog.getInstance().log(TAG + ".asyncinitAllPush, register xiaomi push sdk");
                    MiPushClient.registerPush(ctx, mXiaomiId, mXiaomiKey);

                } else if (YYPush.this.canUseHuaWei() && YYPush.this.isSupportHms(ctx)) {
                    unRegisterTags.add("HUAWEI");
                    TokenRegisterState.getInstance().startTimeoutCheck(unRegisterTags);
                    PushLog.getInstance().log(TAG + ".asyncinitAllPush, register huawei push sdk");
                    // Built with mContext, which init set to the same ctx passed to this thread.
                    client = new HuaweiApiClient.Builder(mContext)
                            .addApi(HuaweiPush.PUSH_API)
                            .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {

                                @Override
                                public void onConnected() {
                                    PushLog.getInstance().log(TAG + ".asyncinitAllPush HuaweiApiClient 连接成功");
                                    // The token fetch starts only after the connection succeeds.
                                    getTokenSync();

                                }

                                @Override
                                public void onConnectionSuspended(int cause) {
                                    PushLog.getInstance().log(TAG + ".asyncinitAllPush HuaweiApiClient 连接断开");
                                }
                            })

                            .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {

                                @Override
                                public void onConnectionFailed(ConnectionResult result) {
                                    PushLog.getInstance().log(TAG + ".asyncinitAllPush HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
                                    if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                                        result.getErrorCode();
                                    }
                                }
                            }).build();
                    // connect returns at once; the outcome arrives through the callbacks
                    // registered above.
                    client.connect();
                }

                // A null array means TokenStore returned no pending statistics, so nothing is
                // uploaded.
                JSONArray jsonArray = TokenStore.getInstance().getUnReportedStatistics(ctx);
                if (jsonArray != null) {
                    PushLog.getInstance().log(TAG + ".asyncinitAllPush , db has reportStastics begin to call doReportStatisticsByHttp");
                    ReportStatisticsHttp.getInstance().reportStatistics(ctx, jsonArray);
                } else {
                    PushLog.getInstance().log(TAG + ".asyncinitAllPush , db has no reportStastics");
                }
            }
        }).start();
    }

    /**
     * DONT_KILL_APP keeps the running process alive while the three JiGuang components are
     * switched off.
     */
    private void disableJiGuangPushComponent(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        packageManager.setComponentEnabledSetting(new ComponentName(ctx, PushReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(ctx, DownloadProvider.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(ctx, DaemonService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private void registerYYPush(final Context ctx) {
        TokenLoginHttp.getInstance().registerYYPush(ctx);
    }

    /**
     * 获取初始化上下文信息
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 外部向SDK提供用户账号信息及绑定：绑定账号模式
     *
     * @param timetoken 用户账号信息
     */
    public YYPushKitErrorCodes bindAccount(String timetoken) {

        // Returns the helper's error code unchanged; unBindAccount, setTag and delTag follow the
        // same pattern.
        return TokenBindHttp.getInstance().bindAccount(timetoken);
    }

    /**
     * 解绑账号：解绑账号模式
     */
    public YYPushKitErrorCodes unBindAccount(String token) {

        return TokenUnBindHttp.getInstance().unBindAccount(token);
    }

    /**
     * 设置标签
     */
    public YYPushKitErrorCodes setTag(JSONArray tags, boolean isCover) {

        return SetTagHttp.getInstance().setTag(tags, isCover);
    }

    public YYPushKitErrorCodes delTag(JSONArray tags) {

        return DelTagHttp.getInstance().delTag(tags);
    }

    /**
     * fcm -> hiido 消息点击事件上报
     */
    public void uploadFcmClickEvtToHiido(Context ctx, long msgid, long pushid) {
        PushLog.getInstance().log(TAG + ".uploadFcmClickEvt msgid:" + msgid + ",pushid:" + pushid);
        // Records the click under channel "FCM" with the given msgid and pushid.
        TokenStore.getInstance().uploadFcmReportStatistics(ctx, "FCM", msgid, pushid, 4);
    }

    private boolean canUseXiaoMi() {
        // All five conditions must hold: MIUI, Xiaomi hardware, a non-empty id, a non-empty key
        // and the AppPushInfo flag.
        return SystemUtil.isMiui() && SystemUtil.isXiaomi()
                && !TextUtils.isEmpty(this.mXiaomiId)
                && !TextUtils.isEmpty(this.mXiaomiKey)
                && AppPushInfo.getUseXiaomi();
    }

    private boolean canUseHuaWei() {

        // HMS availability is not part of this check; the caller adds isSupportHms separately.
        return SystemUtil.isHuawei() && AppPushInfo.getUseHuawei();
    }


    //保存日志路径到文件
    private void setLogPathToFile(String logpath) {
        try {
            // FileWriter replaces the file's contents, and a null path is written as an empty
            // string.
            String filepath = StoragePaths.getInstance().getLogPathFile();
            File file = new File(filepath);
            if (logpath == null)
                logpath = "";

            FileWriter fw = new FileWriter(file);

            fw.write(logpath);

            fw.close();
            LogConfig.getInstance().setLogPath(logpath);


        } catch (Exception e) {
            // On any failure the error is only logged, and LogConfig keeps its previous path.
            Log.e("PushLog", "" + e.getMessage());
        }
    }

    private boolean isSupportHms(Context ctx) {
        int resultCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(ctx);
        // Any status other than SUCCESS means the Huawei client is never built.
        return resultCode == ConnectionResult.SUCCESS;
    }

    private void getTokenSync() {
        try {

            // When disconnected, it reconnects instead of fetching; onConnected then calls this
            // method again.
            if (!client.isConnected()) {
                PushLog.getInstance().log(TAG + " 获取token失败，原因：HuaweiApiClient未连接");
                client.connect();
            } else {
                // 同步接口需在子线程中调用
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {

                            // await blocks until the result arrives. Only the retCode is logged
                            // here; the token is not dispatched from this method.
                            TokenResult token = (TokenResult) HuaweiPush.HuaweiPushApi.getToken(client).await();
                            int errorCode = token.getTokenRes().getRetCode();
                            PushLog.getInstance().log(TAG + " 同步接口获取push token retCode:" + errorCode);
                        } catch (Exception e) {
                            PushLog.getInstance().log(TAG + ".getTokenSync getToken exception:" + e);
                        }
                    }
                };
                thread.start();

            }

        } catch (Exception e) {
            PushLog.getInstance().log(TAG + ".getTokenSync exception:" + e);
        }
    }


    public void setPushTestEnvIp(String host) {
        // Stores the host in AppPushInfo; nothing else in this class reads it.
        AppPushInfo.setPushTestEnvIp(host);
    }


    private boolean isJsonObject(String content) {
        // Returns true only when the content parses as a JSON object containing "token"; any parse
        // failure returns false, so a plain token passes through unchanged.
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("token")) {
                PushLog.getInstance().log(TAG + ".isJsonObject getToken from fcm , token:" + jsonObject.getString("token"));
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            PushLog.getInstance().log(TAG + ".isJsonObject exception:" + e);
            return false;
        }
    }
}
