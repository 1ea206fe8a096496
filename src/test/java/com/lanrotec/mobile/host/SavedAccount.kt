package com.lanrotec.mobile.host

import android.content.Intent
import com.lanrotec.mobile.app.splash.SplashActivity
import com.lanrotec.mobile.home.HomeActivity
import com.lanrotec.mobile.home.fragments.HomeFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.FakeAuthModel
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.ServiceCallInfo
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceManager

/** The user an earlier run logged in (an auto-login account), with the svc bound to it as at the program's start. */
fun bindSavedAccount(uid: Long) {
    waitUntil("connected") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
    AuthStore.setModel(FakeAuthModel(uid, AuthState.SUCCESS, Account.Builder().withUserId(uid).withAutoLogin(true).build()))
    ServiceManager.bind(uid, "token-$uid", object : IBindCallback {
        override fun onBindResult(appId: Long, resultCode: Int, description: String) {}
        override fun onBindFail(result: ServiceFailResult, exception: Exception?) {}
        override fun onBindSuccess(info: ServiceCallInfo) {}
    })
    waitUntil("bound") { ServiceManager.getConnectStatus() == ConnectStatus.BINDED }
}

/** The program's start with that saved account: SplashActivity's intent, answered by HomeActivity. */
fun openHome(uid: Long): HomeActivity {
    bindSavedAccount(uid)
    val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
    return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
}

/** Home's Channels tab. */
fun HomeActivity.channels(): HomeFragment = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
