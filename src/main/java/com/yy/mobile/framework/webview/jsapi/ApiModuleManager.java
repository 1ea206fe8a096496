package com.yy.mobile.framework.webview.jsapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The modules one page's bridge answers for, by moduleName(). The bridge is called on a WebView
 * thread, hence the concurrent map.
 */
public class ApiModuleManager {

    private final Map<String, IJsApiModule> modules = new ConcurrentHashMap<>();

    public void addModule(IJsApiModule module) {
        if (module != null) {
            modules.put(module.moduleName(), module);
        }
    }

    public void removeModuleByName(String moduleName) {
        if (moduleName != null) {
            modules.remove(moduleName);
        }
    }

    public IJsApiModule getModule(String moduleName) {
        return moduleName == null ? null : modules.get(moduleName);
    }

    /**
     * Forgets the modules without releasing them: they are shared with JsApiModuleEx and outlive
     * the page.
     */
    public void release() {
        modules.clear();
    }
}
