/*
 * Stand-in for the YY crash-report SDK (not served): the members the app calls. It catches uncaught
 * exceptions, runs the app's callbacks around each crash and keeps the report (with the ext info,
 * guid, app id and attached log list) in memory instead of uploading it. ANR watching is not done.
 */
package com.yy.sdk.crashreport;

import android.content.Context;
import android.util.Log;
import com.yy.sdk.crashreport.anr.ANRDetector;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CrashReport {

    public interface CrashCallback {
        void preCrashCallback(boolean isNativeCrash, String name, String reason, String stack);

        void crashCallback(String type, boolean isNativeCrash, String name, String reason, String stack);

        void afterCrashCallback(String type, boolean isNativeCrash, String name, String reason, String stack);
    }

    public static final class CrashReportBuilder {
        Context context;
        String appMarket;
        ILog logger;

        public CrashReportBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public CrashReportBuilder setAppMarket(String appMarket) {
            this.appMarket = appMarket;
            return this;
        }

        public CrashReportBuilder setLogger(ILog logger) {
            this.logger = logger;
            return this;
        }
    }

    /** One caught crash, as it would have been uploaded. */
    public static final class Report {
        public final String thread;
        public final String reason;
        public final String stack;
        public final Map<String, String> extInfo;
        public final List<String> logFiles;

        Report(String thread, String reason, String stack, Map<String, String> extInfo, List<String> logFiles) {
            this.thread = thread;
            this.reason = reason;
            this.stack = stack;
            this.extInfo = extInfo;
            this.logFiles = logFiles;
        }
    }

    private static CrashReportBuilder sBuilder;
    private static CrashCallback sCallback;
    private static ANRDetector.ANRListener sAnrListener;
    private static List<String> sUserLogList;
    private static final Map<String, String> sExtInfo = new HashMap<>();
    private static final List<Report> sReports = new ArrayList<>();
    private static Thread.UncaughtExceptionHandler sPrevious;

    private CrashReport() {
    }

    public static synchronized void init(CrashReportBuilder builder) {
        sBuilder = builder;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof Handler) {
            return;
        }
        sPrevious = current;
        Thread.setDefaultUncaughtExceptionHandler(new Handler());
    }

    public static void setCrashCallback(CrashCallback callback) {
        sCallback = callback;
    }

    public static void startANRDetecting(Context context) {
    }

    public static void setANRListener(ANRDetector.ANRListener listener) {
        sAnrListener = listener;
    }

    public static synchronized List<String> getUserLogList() {
        return sUserLogList;
    }

    public static synchronized void setUserLogList(List<String> files) {
        sUserLogList = files;
    }

    public static synchronized void addExtInfo(Map<String, String> extInfo) {
        sExtInfo.putAll(extInfo);
    }

    public static synchronized Map<String, String> getExtInfo() {
        Map<String, String> info = new HashMap<>(sExtInfo);
        info.put("guid", ReportUtils.getGUid());
        info.put("appId", ReportUtils.getAppId());
        info.put("market", sBuilder == null ? null : sBuilder.appMarket);
        return info;
    }

    public static synchronized List<Report> getReports() {
        return new ArrayList<>(sReports);
    }

    private static final class Handler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            StringWriter stack = new StringWriter();
            error.printStackTrace(new PrintWriter(stack));
            String reason = String.valueOf(error);
            CrashCallback callback = sCallback;
            if (callback != null) {
                callback.preCrashCallback(false, thread.getName(), reason, stack.toString());
            }
            synchronized (CrashReport.class) {
                sReports.add(new Report(thread.getName(), reason, stack.toString(), getExtInfo(),
                        sUserLogList == null ? null : new ArrayList<>(sUserLogList)));
            }
            if (sBuilder != null && sBuilder.logger != null) {
                sBuilder.logger.e("CrashReport", "crash in " + thread.getName(), error);
            } else {
                Log.e("CrashReport", "crash in " + thread.getName(), error);
            }
            if (callback != null) {
                callback.crashCallback("java", false, thread.getName(), reason, stack.toString());
                callback.afterCrashCallback("java", false, thread.getName(), reason, stack.toString());
            }
            if (sPrevious != null) {
                sPrevious.uncaughtException(thread, error);
            }
        }
    }
}
