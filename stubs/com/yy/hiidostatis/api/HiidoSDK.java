/*
 * Stand-in for the YY Hiido statistics SDK (com.yy.hiidostatis), which is not served: it keeps in
 * memory every event, count, return code and login that the app reports, in order, instead of
 * sending them to the statistics server. Written from the app's calls alone.
 */
package com.yy.hiidostatis.api;

import android.content.Context;
import android.provider.Settings;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class HiidoSDK {

    /** Start-up options of the SDK. */
    public static class Options {
        public int behaviorSendThreshold = 10;
        public String testServer;
        public boolean isOpenCrashMonitor;
        public int businessType;
    }

    /** Receives the device's hdid once it is known. */
    public interface HdidReceiver {
        void onHdidReceived(String hdid);
    }

    /**
     * One report, as the app made it: its kind ("event", "count", "returnCode", "content", "login";
     * through a StatisAPI also "do", "success", "failure") and values.
     */
    public static class Report {
        public final String kind;
        public final long uid;
        public final String id;
        public final String label;
        public final Property property;

        Report(String kind, long uid, String id, String label, Property property) {
            this.kind = kind;
            this.uid = uid;
            this.id = id;
            this.label = label;
            this.property = property;
        }
    }

    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());
    private String hdid;
    private Options options = new Options();
    private StatisOption option;

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    /** Starts the SDK for the app's key, channel and version: reports the launch as a "do" of the current user. */
    public void appStartLaunchWithAppKey(Context context, StatisOption option, OnStatisListener listener) {
        this.option = option;
        long uid = listener == null ? 0 : listener.getCurrentUid();
        reports.add(new Report("do", uid, null, option.getAppkey(), null));
    }

    /** The options the app started the SDK with (null before the start). */
    public StatisOption getOption() {
        return option;
    }

    /** A statistics API of its own (own app key and options), whose reports are kept here too. */
    public com.yy.hiidostatis.defs.StatisAPI createNewStatisApi() {
        return new com.yy.hiidostatis.defs.StatisAPI();
    }

    /** Keeps a report made through a StatisAPI of this SDK. */
    public void record(String kind, long uid, String id, String label, Property property) {
        reports.add(new Report(kind, uid, id, label, property));
    }

    /** What has been reported so far, oldest first. */
    public List<Report> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public void reportTimesEvent(long uid, String eventId, String label) {
        reportTimesEvent(uid, eventId, label, null);
    }

    public void reportTimesEvent(long uid, String eventId, String label, Property property) {
        reports.add(new Report("event", uid, eventId, label, property));
    }

    public void reportStatisticContent(String act, StatisContent content) {
        reports.add(new Report("content", 0, act, content.toString(), null));
    }

    public void reportCount(int sCode, String uri, String countName, long count) {
        reports.add(new Report("count", count, String.valueOf(sCode), uri + " " + countName, null));
    }

    public void reportReturnCode(int sCode, String uri, long timeConsumption, String retCode) {
        reports.add(new Report("returnCode", timeConsumption, String.valueOf(sCode), uri + " " + retCode, null));
    }

    public void reportLogin(long uid) {
        reports.add(new Report("login", uid, null, null, null));
    }

    public void registerActivityLifecycleMonitor(Context context) {
    }

    /** The device's id for statistics: made once on this device and kept in its preferences. */
    public synchronized String getHdid(Context context) {
        if (hdid == null) {
            android.content.SharedPreferences prefs = context.getSharedPreferences("hiido_sdk", Context.MODE_PRIVATE);
            hdid = prefs.getString("hdid", null);
            if (hdid == null) {
                hdid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("hdid", hdid).apply();
            }
        }
        return hdid;
    }

    public void getHdid(Context context, HdidReceiver receiver) {
        receiver.onHdidReceived(getHdid(context));
    }

    public String getMac(Context context) {
        return "02:00:00:00:00:00";
    }

    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
