package tv.athena.auth

import android.app.Activity
import com.facebook.internal.FacebookInitProvider
import com.facebook.login.FacebookLoginStandIn
import com.lanrotec.mobile.app.LanrotecApplication
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import svcbackend.AccountService
import standin.signin.ProviderServer
import standin.signin.TwitchPageStandIn
import svcbackend.SvcBackend
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.event.KickOutEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.event.EventBus
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IUnbindCallback
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceManager
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.twitch.TwitchAuthActivity
import com.lanrotec.mobile.host.waitUntil
import com.lanrotec.mobile.host.EventRecorder

/** The auth layer's rules, from the program's start, over the login SDK and backend stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {

    companion object {
        /** Twitch's https servers; their trust store is read when the app's start builds its HTTP client. */
        @BeforeClass
        @JvmStatic
        fun providers() = ProviderServer.start()
    }

    private val listener = Listener()
    private val events = EventRecorder(LogoutEvent::class.java, KickOutEvent::class.java)

    @Before
    fun connected() {
        waitUntil("connected") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
        AuthManager.addAuthListener(listener, true)
        EventBus.register(events)
    }

    @After
    fun loggedOut() {
        AuthManager.logout()
        AuthManager.removeAuthListener(listener)
        EventBus.unregister(events)
        // The next test starts with empty preferences: its process would have no account cached.
        val model = Class.forName("tv.athena.auth.impl.AccountModel")
        listOf("storedAccount", "lastValidAccount").forEach { ReflectionHelpers.setStaticField(model, it, Account.Builder().build()) }
    }

    @Test
    fun aSavedAccountLogsInAgainWithItsTokenAtTheNextStart() {
        val uid = loginByPhone("9001000001")
        // The next start: nothing in memory, only what the app and the login SDK saved; the auth
        // set-up runs before the svc connection is up, and the saved account logs in once it is.
        AuthStore.saveAccount(Account.Builder().build())
        ReflectionHelpers.callInstanceMethod<Any>(RuntimeEnvironment.getApplication() as LanrotecApplication, "initAccountServices")
        ServiceManager.unbind(object : IUnbindCallback {
            override fun onUnbindResult(appId: String, resultCode: Int, description: String) {}
            override fun onUnbindFail(result: ServiceFailResult, exception: Exception?) {}
        })
        waitUntil("logged in again") { AuthStore.isLoggedIn() }
        assertEquals(uid, AuthStore.getUserId())
        assertEquals(ConnectStatus.BINDED, ServiceManager.getConnectStatus())
        assertEquals("login $uid", listener.events.last())
    }

    @Test
    fun codesGoBySmsOrByVoiceAndAWrongCodeFails() {
        AuthManager.sendSmsCode(7, "9001000002")
        assertFalse(AccountService.codeFor("0079001000002")!!.byVoice)
        AuthManager.checkPhoneNum(7, "9001000002")
        val code = AccountService.codeFor("0079001000002")!!
        assertTrue(code.byVoice)
        AuthManager.verifySmsCode(7, "9001000002", if (code.code == "0000") "1111" else "0000")
        waitUntil("answered") { listener.events.size == 3 }
        // Each code sent is told as a "failure" with code 0; the wrong code is 400011, which the
        // login screen shows as a wrong code.
        assertEquals(listOf("code 0", "code 0", "failed 400011"), listener.events)
        assertFalse(AuthStore.isLoggedIn())
    }

    @Test
    fun logoutEndsTheSessionAndTheNextStartGoesToLogin() {
        val uid = loginByPhone("9001000003")
        AuthManager.logout()
        waitUntil("unbound") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED && events.received.isNotEmpty() }
        assertTrue(events.received.single() is LogoutEvent)
        assertFalse(AuthStore.isLoggedIn())
        assertFalse(AuthStore.getRemoteAccount().isValid)
        assertEquals(uid, AuthStore.getLocalAccount().userId)
    }

    @Test
    fun aKickOutFromTheServerLogsOutAndPostsKickOutEvent() {
        val uid = loginByPhone("9001000004")
        SvcBackend.forceUnbind(uid, "logged in on another phone")
        waitUntil("kicked out") { events.received.any { it is KickOutEvent } }
        assertFalse(AuthStore.isLoggedIn())
        assertFalse(AuthStore.getRemoteAccount().isValid)
    }

    @Test
    fun aFacebookTokenLogsInThatFacebookUser() {
        // The system starts the Facebook SDK's provider, as on a phone.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.lanrotec.mobile.FacebookInitProvider")
        val activity = Robolectric.buildActivity(AeFragmentActivity::class.java).setup().get()
        val uid = loginWithFacebook(activity, "fb-5001")
        assertEquals(ThirdPartyProduct.FACEBOOK, AuthStore.getAccount().thirdPartyProduct)
        AuthManager.logout()
        assertEquals(uid, loginWithFacebook(activity, "fb-5001"))
        assertFalse(AuthStore.getAccount().newUser)
    }

    @Test
    fun twitchsPageAndTokenLogInThatTwitchUser() {
        val activity = Robolectric.buildActivity(AeFragmentActivity::class.java).setup().get()
        AuthManager.startThirdPartyLogin(activity, ThirdPartyProduct.TWITCH)
        val page = Robolectric.buildActivity(TwitchAuthActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        TwitchPageStandIn.answer(page, "tw-6001", "Tina")
        waitUntil("logged in") { AuthStore.isLoggedIn() }
        assertTrue(page.isFinishing)
        assertEquals(ThirdPartyProduct.TWITCH, AuthStore.getAccount().thirdPartyProduct)
        assertEquals("Tina", AuthStore.getAccount().name)
    }

    private fun loginByPhone(number: String): Long {
        AuthManager.sendSmsCode(7, number)
        AuthManager.verifySmsCode(7, number, AccountService.codeFor("007$number")!!.code)
        waitUntil("logged in") { AuthStore.isLoggedIn() }
        return AuthStore.getUserId()
    }

    private fun loginWithFacebook(activity: AeFragmentActivity, user: String): Long {
        AuthManager.startThirdPartyLogin(activity, ThirdPartyProduct.FACEBOOK)
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, FacebookLoginStandIn.answer(started, user))
        waitUntil("logged in") { AuthStore.isLoggedIn() }
        return AuthStore.getUserId()
    }

    /** A login screen's listener: after the bind it runs the app server's step, then the login completes. */
    private class Listener : IAuthListener {
        val events = CopyOnWriteArrayList<String>()

        override fun onAuthSucceeded(account: Account) {
            AuthManager.updateUserInfo(account.userId, account.name.ifEmpty { account.userId.toString() }, "", account.newUser)
        }

        override fun onLoginSucceeded(account: Account) {
            events.add("login ${account.userId}")
        }

        override fun onLoginFailed(failResult: AuthFailResult) {
            events.add("code ${failResult.getCode()}")
        }

        override fun onLogoutFailed(failResult: AuthFailResult) {
            events.add("failed ${failResult.getCode()}")
        }
    }
}
