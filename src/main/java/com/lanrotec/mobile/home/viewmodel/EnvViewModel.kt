/*
 * Tracks login state and manages group broadcast subscriptions. The instance adds itself as an
 * auth listener on creation and removes itself in onCleared. Login callbacks push true or false
 * into loginState, and the subscribe methods pass ugids to GroupSubscriber under
 * IdConstants.largeIdBase().
 */
package com.lanrotec.mobile.home.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanrotec.mobile.framework.config.IdConstants
import com.lanrotec.mobile.framework.service.GroupSubscriber
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore

class EnvViewModel : ViewModel(), IAuthListener {

    private val loginStateLiveData = MutableLiveData<Boolean>()
    private val tag = javaClass.simpleName

    init {
        AuthManager.addAuthListener(this, true)
    }

    /**
     * The list form subscribes all given ugids in one call. subscribeUgid and unsubscribeUgid take
     * single ugids with the same base.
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

    override fun onAuthSucceeded(account: Account) {}

    override fun onLogoutFailed(result: AuthFailResult) {}

    override fun onLoginSucceeded(info: Account) {
        // loginState changes only when AuthStore.getAccount().hasUserId() is true. Otherwise the callback has no effect.
        if (AuthStore.getAccount().hasUserId()) {
            loginStateLiveData.value = true
        }
    }

    override fun onLoginFailed(result: AuthFailResult) {
        // As with success, a failure is recorded as false only when the stored account has a user
        // id; otherwise loginState keeps its last value.
        if (AuthStore.getAccount().hasUserId()) {
            loginStateLiveData.value = false
        }
    }

    override fun onCleared() {
        AuthManager.removeAuthListener(this)
    }
}
