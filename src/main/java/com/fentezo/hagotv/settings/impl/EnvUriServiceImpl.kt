/*
 * Reports the current server environment as an int code. On app start it notifies the registered
 * listeners with the callback that matches that environment. Each listener is kept only once, in
 * the order it was added.
 */
package com.fentezo.hagotv.settings.impl

import com.fentezo.hagotv.settings.api.IEnvUriService
import com.fentezo.hagotv.settings.api.OnEnvChangeListener
import com.fentezo.hagotv.settings.baseapi.uriprovider.EnvUriSetting

class EnvUriServiceImpl : IEnvUriService {

    /**
     * getEnvChangeListener returns this list itself, so callers see later additions and removals.
     */
    val listeners = arrayListOf<OnEnvChangeListener>()

    override fun getEnvChangeListener(): List<OnEnvChangeListener> {
        return listeners
    }

    // 1 = test, 2 = product, 3 = dev
    override fun getCurEnv(): Int {
        // Because there is no else branch, this when expression compiles only if Dev, Test and
        // Product cover every EnvUriSetting value.
        return when (EnvUriSetting.getUriSetting()) {
            EnvUriSetting.Dev -> 3
            EnvUriSetting.Test -> 1
            EnvUriSetting.Product -> 2
        }
    }

    @Synchronized
    override fun addEnvChangeListener(listener: OnEnvChangeListener?) {
        // Null listeners and listeners already present are ignored, so each listener gets one
        // callback per appStartUp.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @Synchronized
    override fun removeEnvChangeListener(listener: OnEnvChangeListener?) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * Only one kind of callback fires per call, chosen by the setting read at the time of the
     * call.
     */
    override fun appStartUp() {
        when (EnvUriSetting.getUriSetting()) {
            EnvUriSetting.Dev -> {
                listeners.forEach {
                    it.onDevelop()
                }
            }
            EnvUriSetting.Test -> {
                listeners.forEach {
                    it.onTest()
                }
            }
            EnvUriSetting.Product -> {
                listeners.forEach {
                    it.onProduct()
                }
            }
        }
    }
}
