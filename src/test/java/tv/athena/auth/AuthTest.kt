package tv.athena.auth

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
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import svcbackend.AccountService
import standin.signin.ProviderServer
import standin.signin.TwitchPageStandIn
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.IAuthListener
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.ServiceManager
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.twitch.TwitchAuthActivity
import com.lanrotec.mobile.host.waitUntil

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

    @Before
    fun connected() {
        waitUntil("connected") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
        AuthManager.addAuthListener(listener, true)
    }

    @After
    fun loggedOut() {
        AuthManager.logout()
        AuthManager.removeAuthListener(listener)
        // The next test starts with empty preferences: its process would have no account cached.
        val model = Class.forName("tv.athena.auth.impl.AccountModel")
        listOf("storedAccount", "lastValidAccount").forEach { ReflectionHelpers.setStaticField(model, it, Account.Builder().build()) }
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
