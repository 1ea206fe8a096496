package com.lanrotec.mobile.home.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanrotec.mobile.framework.config.IdConstants
import com.lanrotec.mobile.framework.service.GroupSubscriber
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.a_2
import tv.athena.auth.api.c

class EnvViewModel : ViewModel(), IAuthListener {

    private val loginStateLiveData = MutableLiveData<Boolean>()
    private val tag = javaClass.simpleName

    init {
        // Paired with the one-argument call in onCleared on the same instance.
        tv.athena.auth.api.b.a(this, true)
    }

    /**
     * All three methods pass the same IdConstants.largeIdBase(), so an unsubscribe matches an
     * earlier subscribe for the same ugid.
     */
    fun subscribeUgids(ugids: List<Long>) {
        GroupSubscriber.subscribeBroadcasts(IdConstants.largeIdBase(),
            ugids)
    }

    fun subscribeUgid(ugid: Long) {
        GroupSubscriber.subscribeBroadcast(IdConstants.largeIdBase(),
            ugid)
    }

    fun unsubscribeUgid(ugid: Long) {
        GroupSubscriber.unsubscribeBroadcast(IdConstants.largeIdBase(),
            ugid)
    }

    /**
     * 直接暴露给外面观察者
     */
    val loginState: MutableLiveData<Boolean> get() = loginStateLiveData

    /**
     * These two callbacks leave loginState unchanged.
     */
    override fun a(account: a_2) {}

    override fun a(result: AuthFailResult) {}

    override fun b(info: a_2) {
        // loginState changes only when c.f().f() is true. Otherwise the callback has no effect.
        if (c.f().f()) {
            loginStateLiveData.value = true
        }
    }

    override fun b(result: AuthFailResult) {
        // Same guard as above, so a failure emits false only under that condition.
        if (c.f().f()) {
            loginStateLiveData.value = false
        }
    }

    override fun onCleared() {
        tv.athena.auth.api.b.a(this)
    }
}
