/*
 * Immutable event message that carries a report result code and a string map of data; it keeps the
 * map reference it is given, without copying it.
 */
package com.yy.mobile.framework.platform.dialog.event;

import java.util.Map;

import tv.athena.core.event.EventMessage;

public final class IReportClient_onReport_EventArgs implements EventMessage {
    private final int mCode;
    private final Map<String, String> mData;

    public IReportClient_onReport_EventArgs(int code, Map<String, String> data) {
        this.mCode = code;
        this.mData = data;
    }

    public int getCode() {
        return this.mCode;
    }

    public Map<String, String> getData() {
        return this.mData;
    }
}
