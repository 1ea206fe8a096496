package com.yy.mobile.framework.service;

import tv.athena.core.event.EventMessage;

/**
 * A tools entry was tapped: which plugin module (and version), how to open it and its address.
 */
public class ToolsRecyclerViewClickEvent implements EventMessage {
    private final String moduleName;
    private final String version;
    private final String type;
    private final String url;

    public ToolsRecyclerViewClickEvent(String moduleName, String version, String type, String url) {
        this.moduleName = moduleName;
        this.version = version;
        this.type = type;
        this.url = url;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
