/*
 * A plain holder for the statistics SDK's start-up values and listeners: each setter stores its
 * argument as given, and the matching getter returns it.
 */
package tv.athena.hiido.api;

import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.hiidostatis.defs.listener.ActAdditionListener;

/**
 * What the Hiido statistics SDK is started with.
 */
public class HiidoConfig {
    private String version;
    private String appKey;
    private String appId;
    private String from;
    private String testServer;
    /**
     * Kept by reference; this holder does not copy it or call it.
     */
    private OnStatisListener statisListener;
    private ActAdditionListener actAdditionListener;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTestServer(String testServer) {
        this.testServer = testServer;
    }

    public void setStatisListener(OnStatisListener statisListener) {
        this.statisListener = statisListener;
    }

    public void setActAdditionListener(ActAdditionListener actAdditionListener) {
        this.actAdditionListener = actAdditionListener;
    }

    /**
     * Nothing is checked or given a default. Each getter returns null until its setter has run,
     * and a later call to a setter replaces the earlier value.
     */
    public String getVersion() {
        return version;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getFrom() {
        return from;
    }

    public OnStatisListener getStatisListener() {
        return statisListener;
    }
}
