/*
 * Keeps a process-wide registry of JS API modules in a ConcurrentHashMap, keyed by moduleName(),
 * with at most one module per name.
 */
package com.yy.mobile.framework.webview.jsapi

import java.util.concurrent.ConcurrentHashMap

/**
 * jsApi 扩展 [JsApiModuleEx]
 */
object JsApiModuleEx {
    /**
     * All returns this same map object, so changes made through it alter the registry directly.
     */
    private var modules: MutableMap<String, IJsApiModule> = ConcurrentHashMap()

    /**
     * 添加扩展module,同名的旧module会被释放并替换
     */
    fun addJsApiModule(iApiModule: IJsApiModule) {
        modules.remove(iApiModule.moduleName())?.release()
        modules[iApiModule.moduleName()] = iApiModule
    }

    /**
     * 获取全部扩展Api
     * [All]
     */
    val All: MutableMap<String, IJsApiModule>
        get() = modules
}
