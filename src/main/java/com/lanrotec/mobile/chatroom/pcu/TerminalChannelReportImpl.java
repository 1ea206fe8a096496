/*
 * Reports how long a user stays in chat rooms to a statistics endpoint, through one shared
 * instance. Joining a room records it, starts a session and sends an "in" report. Leaving sends a
 * "leave" report and drops the record. Each move to background or foreground closes the current
 * type session with a report and opens a new one, while the total session lasts for the whole
 * stay. A repeating three-minute timer sends a heartbeat for every recorded room, and each report
 * is sent as a query-string request and also handed to the statistics service as a record with the
 * same fields.
 */
package com.lanrotec.mobile.chatroom.pcu;

import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.lanrotec.mobile.home.api.MSRoomInfo;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.framework.config.BasicConfig;
import com.yy.mobile.framework.utils.DontProguardClass;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import tv.athena.auth.api.AuthStore;
import tv.athena.core.axis.AxisCenter;
import tv.athena.hiido.api.IHiidoService;
import tv.athena.http.api.IHttpService;
import tv.athena.klog.api.KLog;
import tv.athena.util.ChannelUtil;
import tv.athena.util.NetworkUtils;
import tv.athena.util.VersionUtil;
import tv.athena.util.hash.HashUtils;

@DontProguardClass
public class TerminalChannelReportImpl implements ITerminalChannelReportCore {

    private static final String TAG = "TerminalChannelReportImpl";

    private static ITerminalChannelReportCore sInstance;

    /**
     * Values of the "btype" field, taken from isBack: whether the reported span was spent in the
     * foreground (0) or the background (1).
     */
    private static final int BackType_FORWORD = 0;
    private static final int BackType_BACK = 1;

    /**
     * Values of the "type" field: heartbeat, entering a room, leaving, going to background,
     * returning to foreground.
     */
    private static final int Type_HEATBEAT = 1;
    private static final int Type_IN = 2;
    private static final int Type_LEAVE = 3;

    private static final int Type_Back = 4;
    private static final int Type_FOREGROUND = 5;


    private static final String CHANNEL_ACT = "sjyychndo";
    private static final String REPORT_URL = "http://hlog.hiido.com/c.gif";

    private static final String PASSWORDKEY = "YOUR_PASSWORD_KEY";

    private static final int INTERVAL = 3;

    /**
     * True from startBackGroupStatistic until endBackGroupStatistic or leaveCurrentChannel; it
     * picks the btype of in, leave and heartbeat reports.
     */
    private boolean isBack = false;

    /**
     * The total session id lasts from joining to leaving. The type session id is also renewed at
     * each background or foreground switch. Reports send the type id as "sessid" and the total id
     * as "tsed".
     */
    private String mTotalSessid = "";
    private String mTypeSessid = "";

    private String appKey = "YOUR_DEFAULT_APP_KEY";
    /**
     * Set by startChannelStatistic and cleared by endChannelStatistic; the background and
     * foreground switches send their closing report only while it is true.
     */
    private boolean mStartChannelStatistic = false;

    /**
     * 维护一下是否在房间中状态
     */
    private boolean mInChannel = false;

    /**
     * Both start times are seconds since boot, so "dr" and "tdr" are durations in seconds; they
     * begin equal and are reset on joining.
     */
    private long inChannelTimeStart = getSystemClockElapsedRealTime();
    private long typeChannelTimeStart = inChannelTimeStart;
    private long channelTime = 3 * 60 * 1000;


    /**
     * Filled on first use by getTheDeviceId and getMac.
     */
    private String mIMEI;
    private String mMAC;

    /**
     * The running heartbeat subscription, replaced on each restart.
     */
    private Disposable mDisposable;

    /**
     * Rooms currently recorded, keyed by roomId; a concurrent map because the heartbeat reads it
     * from the timer's thread.
     */
    private Map<String, MSRoomInfo> roomRecord;

    private TerminalChannelReportImpl() {
        KLog.d(TAG, "onEntertaimentTemplateInit");
        appKey = "YOUR_APP_KEY";
        roomRecord = new ConcurrentHashMap<>();
    }

    /**
     * Observable.interval runs on RxJava's computation scheduler by default and first fires one
     * full period after subscribing, so a heartbeat comes three minutes after each restart. Fields
     * are read at each tick, so every room's heartbeat uses whichever session ids and start times
     * are current then. An error is logged and ends the subscription.
     */
    private void executeTask() {
        // heartbeat report for every recorded room
        mDisposable = Observable.interval(3, TimeUnit.MINUTES)
                .subscribe(aLong -> {
                    final int backType = isBack ? BackType_BACK : BackType_FORWORD;
                    KLog.d(TAG, "channelSendTask backType  = " + backType);
                    for (final MSRoomInfo info : roomRecord.values()) {
                        doReport(
                                backType,
                                Type_HEATBEAT,
                                typeChannelTimeStart,
                                mTypeSessid,
                                info,
                                inChannelTimeStart,
                                mTotalSessid,
                                getReComeType(),
                                getReToken());
                    }
                }, throwable -> KLog.e(TAG, "interval error", throwable, new Object[0]));
    }

    /**
     * Does nothing when no timer was started or it is already disposed.
     */
    private void cancelTask() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            KLog.i(TAG, "cancelTask");
            mDisposable.dispose();
        }
    }

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static ITerminalChannelReportCore getInStance() {
        if (sInstance == null) {
            sInstance = new TerminalChannelReportImpl();
        }
        return sInstance;
    }

    /**
     * Starts both sessions at the same second with one session id and sends the "in" report. It
     * then restarts the heartbeat; cancelling first keeps only one timer running.
     */
    private void startChannelStatistic(final MSRoomInfo info) {
        KLog.d(TAG, "startChannelStatistic");
        mStartChannelStatistic = true;
        typeChannelTimeStart = inChannelTimeStart = getSystemClockElapsedRealTime();
        mTypeSessid = mTotalSessid = getSessionId(inChannelTimeStart, info.roomId);
        doReport(
                isBack ? BackType_BACK : BackType_FORWORD,
                Type_IN,
                typeChannelTimeStart,
                mTypeSessid,
                info,
                inChannelTimeStart,
                mTotalSessid,
                getReComeType(),
                getReToken()
        );
        cancelTask();
        executeTask();
    }

    /**
     * 停止进入房间的统计上去
     */
    private void endChannelStatistic(final MSRoomInfo info) {
        // Sends the "leave" report with the durations of the current type span and of the whole
        // stay. The timer stops here only if no room is recorded; when called from
        // leaveCurrentChannel the room is still in the map, so reset stops the timer afterwards.
        KLog.d(TAG, "endChannelStatistic isBack " + isBack + " mStartChannelStatistic = " + mStartChannelStatistic); //不在房间中的上报上去
        doReport(
                isBack ? BackType_BACK : BackType_FORWORD,
                Type_LEAVE,
                typeChannelTimeStart,
                mTypeSessid,
                info,
                inChannelTimeStart,
                mTotalSessid,
                getReComeType(),
                getReToken()
        );
        mStartChannelStatistic = false;
        if (roomRecord.size() == 0) {
            cancelTask();
        }
    }

    /**
     * isBack is set before the room check, so a later endBackGroupStatistic still clears it even
     * if no room was joined. The closing report has foreground btype because it covers the span
     * just spent in the foreground, measured from the old typeChannelTimeStart: a span started at
     * 500 s and ended at 620 s gives dr 120. A new type session then starts, and the heartbeat
     * restarts so its next tick comes three minutes later.
     */
    @Override
    public void startBackGroupStatistic(final MSRoomInfo info) {
        KLog.d(TAG, "startBackGroupStatistic isBack " + isBack + " mStartChannelStatistic = " + mStartChannelStatistic);
        isBack = true;
        //当前没有在房间
        if (!mInChannel) {
            return;
        }
        if (mStartChannelStatistic) {
            doReport(BackType_FORWORD,
                    Type_Back,
                    typeChannelTimeStart,
                    mTypeSessid,
                    info,
                    inChannelTimeStart, mTotalSessid,
                    getReComeType(),
                    getReToken()
            );
        }
        typeChannelTimeStart = getSystemClockElapsedRealTime();
        mTypeSessid = getSessionId(typeChannelTimeStart, info.roomId);
        cancelTask();
        executeTask();
    }

    /**
     * Does nothing unless in the background. This mirrors startBackGroupStatistic: the
     * "foreground" report carries background btype for the span just ended, then a new type
     * session begins and the heartbeat restarts. There is no mInChannel check, so with no room
     * recorded the timer ticks over an empty map and sends nothing.
     */
    @Override
    public void endBackGroupStatistic(final MSRoomInfo info) {
        KLog.d(TAG, "endBackGroupStatistic isBack = " + isBack + " mStartChannelStatistic = " + mStartChannelStatistic);
        if (!isBack) {
            return;
        }
        isBack = false;
        if (mStartChannelStatistic) {
            doReport(
                    BackType_BACK,
                    Type_FOREGROUND,
                    typeChannelTimeStart,
                    mTypeSessid,
                    info,
                    inChannelTimeStart, mTotalSessid,
                    getReComeType(),
                    getReToken()
            );
        }
        typeChannelTimeStart = getSystemClockElapsedRealTime();
        mTypeSessid = getSessionId(typeChannelTimeStart, info.roomId);
        cancelTask();
        executeTask();
    }


    /**
     * reset first drops any earlier record of the same room, so rejoining replaces it. The new
     * sessions then apply to the heartbeats of every recorded room.
     */
    @Override
    public void onJoinChannelSuccess(final MSRoomInfo info) {
        mInChannel = true;
        reset(info.roomId);
        roomRecord.put(info.roomId, info);
        startChannelStatistic(info);
    }

    /**
     * Order matters: the leave report is sent while the room is still recorded, then reset removes
     * it and stops the timer if no room remains. Clearing isBack makes the next stay start in the
     * foreground state.
     */
    @Override
    public void leaveCurrentChannel(final MSRoomInfo info) {
        KLog.i(TAG, "leaveCurrentChannel");
        endChannelStatistic(info);
        reset(info.roomId);
        isBack = false;
        mInChannel = false;
    }

    /**
     * Stops the heartbeat as soon as no room is recorded; removing an unknown roomId changes
     * nothing.
     */
    private void reset(final String roomId) {
        roomRecord.remove(roomId);
        if (roomRecord.size() == 0) {
            cancelTask();
        }
    }

    /**
     * Hashes the start second, the device id, the room id and a random number from 0 to 9998, so
     * two sessions starting in the same second for the same room usually get different ids.
     */
    private String getSessionId(long startTime, String sid) {
        return HashUtils.hash(
                String.valueOf(startTime) + getTheDeviceId() + sid + String.valueOf(new Random().nextInt(9999))
        );
    }

    /**
     * Maps the type code from NetworkUtils to the report's own code: 1 gives "3", 2 gives "1", 3
     * gives "2", 4 gives "4", and anything else, or a missing app context, gives "0".
     */
    private String getNetWork() {
        String netWork = "0";
        if (BasicConfig.getInstance().getAppContext() == null) {
            return netWork;
        }
        int netType = NetworkUtils.getNetworkType(BasicConfig.getInstance()
                .getAppContext());
        switch (netType) {
            case 1:
                netWork = "3";
                break;
            case 2:
                netWork = "1";
                break;
            case 3:
                netWork = "2";
                break;
            case 4:
                netWork = "4";
                break;
            default:
                netWork = "0";
                break;
        }
        return netWork;
    }

    private void fillParams(
            SimpleStatisContent simpleStatisContent,
            final int backType,
            long currentTime,
            DefaultRequestParam param,
            String sessionId,
            final int type,
            long typeChannelTimeStart,
            final String uid,
            MSRoomInfo roomInfo,
            final long inChannelTimeStart,
            final String tsed,
            final String rt,
            final String rk
    ) {

        // "dr" is the length of the current type span and "tdr" that of the whole stay. With a
        // join at 1000 s, a background switch at 1100 s and a heartbeat at 1280 s, dr is 180 and
        // tdr is 280.
        final long dr = currentTime - typeChannelTimeStart;
        String imei = getTheDeviceId();

        String mac = getMac();//MAC
        String source = ChannelUtil.getChannelName(BasicConfig.getInstance().getAppContext());//source
        getLocalIpAddress();
        String ver = VersionUtil.getLocalVersion(BasicConfig.getInstance().getAppContext()).getVersionName();//客户端版本号
        String net = getNetWork();//net
        getChnEnt();
        // "time" is wall-clock seconds, while the key hashes currentTime, which is seconds since
        // boot, together with the session id and the fixed key.
        long time = System.currentTimeMillis() / 1000;
        String key = HashUtils.hash(sessionId + String.valueOf(currentTime) + PASSWORDKEY);


        final long tdr = currentTime - inChannelTimeStart;

        param.put("act", CHANNEL_ACT);
        param.put("time", String.valueOf(time));
        param.put("key", key);
        param.put("sessid", sessionId);
        param.put("type", String.valueOf(type));
        param.put("btype", String.valueOf(backType));
        param.put("appkey", appKey);
        param.put("ver", ver);
        param.put("uid", uid);
        param.put("imei", imei);
        param.put("mac", mac);
        // Both "sid" and "subsid" carry the channel id; the room id and room type travel in the
        // JSON "info" field instead.
        param.put("sid", roomInfo.channelId);
        param.put("subsid", roomInfo.channelId);
        param.put("net", net);
        param.put("source", source);
        param.put("dr", String.valueOf(dr));

        param.put("tsed", tsed);
        param.put("tdr", String.valueOf(tdr));
        param.put("rt", rt);
        param.put("rk", rk);

        param.put("hdid", HiidoSDK.instance().getHdid(BasicConfig.getInstance().getAppContext()));

        JsonObject extJson = new JsonObject();
        extJson.addProperty("roomid", roomInfo.roomId);
        extJson.addProperty("subsid_type", String.valueOf(roomInfo.type));

        param.put("info", extJson.toString());

        // The statistics record carries the same values as the request.
        for (Map.Entry<String, String> entry : param.getParams().entrySet()) {
            simpleStatisContent.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Every report goes through here, and rooms whose channelId is the string "0" are skipped. The
     * current time is read once, so dr, tdr and key agree. The request is sent asynchronously,
     * then the same fields are handed to the statistics service and dumped under the act name.
     */
    private void doReport(
            final int backType,
            final int type,
            final long typeChannelTimeStart,
            final String typeSessid,
            final MSRoomInfo roomInfo,
            final long inChannelTimeStart,
            final String totalSessid,
            final String reComeType,
            final String reToken
    ) {
        if ("0".equals(roomInfo.channelId)) {
            KLog.d(TAG, "doReport sid==0");
            return;
        }
        DefaultRequestParam param = new DefaultRequestParam();
        SimpleStatisContent simpleStatisContent = new SimpleStatisContent();
        final String uid = String.valueOf(AuthStore.getUserId());
        fillParams(
                simpleStatisContent,
                backType,
                getSystemClockElapsedRealTime(),
                param,
                typeSessid,
                type,
                typeChannelTimeStart,
                uid,
                roomInfo,
                inChannelTimeStart,
                totalSessid,
                reComeType,
                reToken
        );
        KLog.d(TAG, "doReport param:" + param);
        requestSend(REPORT_URL, param);
        AxisCenter.Companion.getService(IHiidoService.class).reportStatisticContent(CHANNEL_ACT, simpleStatisContent);
        simpleStatisContent.dump(CHANNEL_ACT);
    }


    /**
     * Builds the full URL and sends it on the IO scheduler without waiting; success and failure
     * are only logged.
     */
    private void requestSend(final String url, final DefaultRequestParam defaultRequestParam) {
        String request = getUrlWithQueryString(url, defaultRequestParam);
        KLog.d(TAG, "[requestSend] request: %s", request);
        AxisCenter.Companion.getService(IHttpService.class)
                .create(IHttpPcuReport.class)
                .reportChannel(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(
                response -> KLog.d(TAG, "[requestSend] success"),
                throwable -> KLog.e(TAG, "requestSend error=" + throwable, null, new Object[0])
        );
    }

    /**
     * @param serviceUrl 请求URL
     * @param params     参数
     */
    public static String getUrlWithQueryString(String serviceUrl, DefaultRequestParam params) {
        // Appends the parameter string with "?" if the URL has no query yet, otherwise with "&".
        // For example, "a/c.gif" with "x=1" becomes "a/c.gif?x=1", and "a?y=2" becomes
        // "a?y=2&x=1". Null params or an empty string leave the URL unchanged.
        if (params != null) {
            String param = params.getParamString();
            if (param != null && param.length() > 0) {
                if (serviceUrl.indexOf("?") == -1) {
                    serviceUrl = serviceUrl + "?" + param;
                } else {
                    serviceUrl = serviceUrl + "&" + param;
                }
            }
        }

        return serviceUrl;
    }

    /**
     * Seconds since boot, counting deep sleep; wall-clock changes do not affect it, so durations
     * stay correct if the device time is changed.
     */
    private long getSystemClockElapsedRealTime() {
        return SystemClock.elapsedRealtime() / 1000;
    }

    /**
     * A null result is not cached, so the SDK is asked again on the next call; getMac below works
     * the same way.
     */
    private String getTheDeviceId() {
        if (mIMEI == null) {
            mIMEI = HiidoSDK.instance().getDeviceId(BasicConfig.getInstance().getAppContext());
        }
        return mIMEI;
    }

    private String getMac() {
        if (mMAC == null) {
            mMAC = HiidoSDK.instance().getMac(BasicConfig.getInstance().getAppContext());
        }
        return mMAC;
    }

    /**
     * Volatile so a value written on one thread is seen on others; two threads may still both
     * search, which only repeats the work.
     */
    private static volatile String sLocalIpAddress;

    /**
     * Null is not cached, so a failed lookup is retried on the next call.
     */
    public static String getLocalIpAddress() {
        if (sLocalIpAddress != null) {
            return sLocalIpAddress;
        }

        sLocalIpAddress = getLocalIpAddressFromService();
        return sLocalIpAddress;
    }

    /**
     * Returns the first non-loopback address in interface order, IPv4 or IPv6 alike. It returns
     * null if there is none or if listing the interfaces throws.
     */
    private static String getLocalIpAddressFromService() {
        String result = null;

        try {
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                NetworkInterface item = interfaces.nextElement();
                for (Enumeration<InetAddress> address = item.getInetAddresses(); address.hasMoreElements(); ) {
                    InetAddress final_address = address.nextElement();
                    if (!final_address.isLoopbackAddress()) {
                        result = final_address.getHostAddress();
                        return result;
                    }
                }
            }
        } catch (SocketException ex) {
            KLog.e(TAG, "NetworkUtils getLocalIpAddress:", ex, new Object[0]);
        }

        return result;
    }

    private String getChnEnt() {
        return "";
    }

    /**
     * Fixed values sent as "rt" and "rk" in every report.
     */
    private String getReComeType() {
        return "0";
    }

    private String getReToken() {
        return "0";
    }
}
