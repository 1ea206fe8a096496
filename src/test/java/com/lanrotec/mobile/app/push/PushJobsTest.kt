/*
 * Exercises the push SDK's jobs from the program's start, with PushServerStandIn recording what
 * the SDK sends. The jobs are token registration, binding at login and unbinding at logout,
 * showing messages once, opening their links through the splash, tags, batched statistics and a
 * retried bind. Tests find their own records by this device's hdid and by account names built from
 * System.nanoTime, because the server runs for the whole class. After each test the user is logged
 * out and the stored accounts are emptied. Most steps poll with waitUntil until the SDK's requests
 * have arrived.
 */
package com.lanrotec.mobile.app.push

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.provider.FirebaseInitProvider
import com.lanrotec.mobile.R
import com.lanrotec.mobile.app.splash.SplashActivity
import com.lanrotec.mobile.home.HomeActivity
import com.lanrotec.mobile.host.waitUntil
import com.lanrotec.mobile.login.activity.LoginActivity
import com.lanrotec.mobile.login.fragment.LastLoginFragment
import com.lanrotec.mobile.login.fragment.LoginFragment
import com.lanrotec.mobile.login.fragment.PhoneFragment
import com.lanrotec.mobile.login.fragment.VerCodeFragment
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy
import com.yy.mobile.framework.internalStorageFree
import com.yy.pushsvc.YYPush
import com.yy.pushsvc.http.TokenBindHttp
import com.yy.pushsvc.http.TokenLoginHttp
import com.yy.pushsvc.http.TokenUnBindHttp
import com.yy.pushsvc.simplify.TokenStore
import org.json.JSONArray
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import standin.push.PushServerStandIn
import svcbackend.AccountService
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore

/** The push jobs from the program's start, against the push servers' and FCM's stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() {
            PushServerStandIn.start()
            // All test classes share one JVM, and the push SDK starts once per process: the next
            // start here is that of a new process.
            ReflectionHelpers.setStaticField(YYPush::class.java, "mInit", false)
            // The token-login request's submitted flag is cleared too, so that request is sent
            // again for this class.
            ReflectionHelpers.setField(TokenLoginHttp.getInstance(), "submitted", false)
        }
    }

    /**
     * Custom getters read the application and its hdid on every use, not once per instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val hdid get() = DeviceProxy.getHdid(app)

    /** Android creates the manifest's providers at the process start; Robolectric leaves that to the test. */
    @Before
    fun firebase() {
        // FirebaseInitProvider sets up Firebase for this application, which the FCM token needs.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    @After
    fun loggedOut() {
        AuthManager.logout()
        val model = Class.forName("tv.athena.auth.impl.AccountModel")
        // Both stored accounts are replaced with an empty Account, so no login carries over into
        // the next test.
        listOf("storedAccount", "lastValidAccount").forEach { ReflectionHelpers.setStaticField(model, it, Account.Builder().build()) }
    }

    /** The device has its push token and its FCM token, which binding needs, and no bind (of an earlier test) runs. */
    private fun registered() = waitUntil("registered") {
        // Binding also waits for any earlier test's bind still pending in TokenBindHttp, as well
        // as both tokens.
        TokenStore.getInstance().token.isNotEmpty() && TokenStore.getInstance().getFcmToken(app).isNotEmpty() &&
            !ReflectionHelpers.getField<Boolean>(TokenBindHttp.getInstance(), "pending")
    }

    private fun bind(account: String) {
        registered()
        YYPush.getInstace().bindAccount(account)
        // The wait ends only when the SDK's stored user is this account.
        waitUntil("bound") { PushStateStore.userId == account }
    }

    /**
     * These are all notifications posted during the test, in Robolectric's order.
     */
    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun atStartTheDeviceRegistersAndItsTokenIsReportedWithTheHdid() {
        // Polls until a token report carries this device's hdid, then uses the latest such report.
        waitUntil("token report") { PushServerStandIn.tokenReports().any { it.getString("hdid") == hdid } }
        val report = PushServerStandIn.tokenReports().last { it.getString("hdid") == hdid }
        // The reported token is the FCM token with an "fcm:" prefix.
        assertEquals("fcm:" + TokenStore.getInstance().getFcmToken(app), report.getString("token"))
        // The server's token for this hdid must equal the SDK's push token.
        assertEquals(TokenStore.getInstance().token, PushServerStandIn.token(hdid))
    }

    @Test
    fun loginBindsTheAccountAndLogoutUnbindsIt() {
        registered()
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        // The EULA is already agreed, so the splash starts the next screen.
        app.getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE).edit().putBoolean("eulaAgree", true).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // The component is replaced with LoginActivity, and the login screen is built from the
        // splash's intent.
        val intent = shadowOf(splash).nextStartedActivity.setComponent(ComponentName(app, LoginActivity::class.java))
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // This helper waits until a visible fragment of the given type exists, then returns it.
        fun shown(type: Class<out Fragment>): Fragment {
            waitUntil(type.simpleName) { login.supportFragmentManager.fragments.any { type.isInstance(it) && it.isVisible } }
            return login.supportFragmentManager.fragments.first { type.isInstance(it) && it.isVisible }
        }
        waitUntil("start screen") { login.supportFragmentManager.fragments.any { (it is LoginFragment || it is LastLoginFragment) && it.isVisible } }
        // If the last-login page is shown, switching account leads to the login page; firstOrNull
        // makes this a no-op otherwise.
        login.supportFragmentManager.fragments.firstOrNull { it is LastLoginFragment && it.isVisible }?.view?.findViewById<View>(R.id.btn_switch_account)?.performClick()
        shown(LoginFragment::class.java).view!!.findViewById<View>(R.id.tv_phone).performClick()
        val phone = shown(PhoneFragment::class.java).view!!
        // The suffix is 5000 plus nanoTime mod 5000, a fresh four-digit value; a remainder of 1234
        // gives "6502536234".
        val number = "650253" + (5000 + System.nanoTime() % 5000)
        phone.findViewById<EditText>(R.id.et_phone).setText(number)
        phone.findViewById<View>(R.id.btn_next).performClick()
        val verCode = shown(VerCodeFragment::class.java).view!!
        // The first character of the shown region code is replaced by "00"; a code "+1" with that
        // number gives "0016502536234".
        val sentTo = "00" + phone.findViewById<TextView>(R.id.tv_regionCode).text.drop(1) + number
        waitUntil("code sent") { AccountService.codeFor(sentTo) != null }
        val code = AccountService.codeFor(sentTo)!!
        // Nothing is tapped after the code is entered; entering it alone must lead to login.
        verCode.findViewById<EditText>(R.id.et_sms).setText(code.code)
        waitUntil("logged in") { AuthStore.isLoggedIn() }
        val uid = AuthStore.getUserId().toString()

        // The user must be bound both in the SDK and on the server for this device.
        waitUntil("bound at login") { PushStateStore.userId == uid && hdid in PushServerStandIn.bound(uid) }
        // Home, where the user logs out: it unbinds the user who logged out (the SDK takes one unbind at a time).
        internalStorageFree(1L shl 30)
        Robolectric.buildActivity(HomeActivity::class.java, Intent("com.lanrotec.mobile.ACTION_HOME")).setup()
        // Logout waits until no earlier unbind is pending, because the SDK takes one unbind at a
        // time.
        waitUntil("no earlier unbind runs") { !ReflectionHelpers.getField<Boolean>(TokenUnBindHttp.getInstance(), "pending") }
        AuthManager.logout()
        waitUntil("unbound at logout") { PushStateStore.userId == "" && PushServerStandIn.bound(uid).isEmpty() }
    }

    @Test
    fun aMessageIsShownOnceAndItsTapOpensSplashWhichForwardsWithTheLink() {
        // The nanoTime suffix keeps this account apart from earlier tests' accounts.
        val account = "a" + System.nanoTime()
        bind(account)
        val payload = """{"pushId":"77","link":"lanrotec://open?action=room&channelId=5&roomId=6","report":{"pushType":1,"bizReport":"b"},"content":"Room 6"}"""
        val msgId = System.nanoTime()
        // send must report 1 for the bound account.
        assertEquals(1, PushServerStandIn.send(account, 77, payload, msgId))
        waitUntil("notification") { notifications().size == 1 }
        // The same message again (e.g. redelivered by the vendor): dropped.
        PushServerStandIn.send(account, 77, payload, msgId)
        // Idling runs whatever the second delivery posted before the count is checked again.
        ShadowLooper.idleMainLooper()
        assertEquals(1, notifications().size)
        assertEquals("Room 6", shadowOf(notifications()[0]).contentText)

        // Tapping the notification must start an activity carrying the payload unchanged.
        notifications()[0].contentIntent.send()
        ShadowLooper.idleMainLooper()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(payload, opened.getStringExtra("payload"))
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        // The started intent is given the SplashActivity component to build the splash from it.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, opened.setComponent(ComponentName(app, SplashActivity::class.java))).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        // The splash forwards the link's query: action=room becomes schemeAction "room", and
        // roomId becomes "6".
        assertEquals("room", next.getStringExtra("schemeAction"))
        assertEquals("6", next.getStringExtra("roomId"))
    }

    @Test
    fun tagsAreSetAndDeletedAndStatisticsGoInBatches() {
        registered()
        // After setting the tags, the server is polled until the device's tag set is exactly
        // these.
        YYPush.getInstace().setTag(JSONArray().put("vip").put("news"), false)
        waitUntil("tags set") { PushServerStandIn.device(hdid)?.tags == setOf("vip", "news") }
        YYPush.getInstace().delTag(JSONArray().put("news"))
        waitUntil("tag deleted") { PushServerStandIn.device(hdid)?.tags == setOf("vip") }

        val account = "s" + System.nanoTime()
        bind(account)
        val first = System.nanoTime()
        // The two messages get different msgIds, so they are not dropped as duplicates.
        val second = first + 1
        PushServerStandIn.send(account, 5, "{}", first)
        PushServerStandIn.send(account, 5, "{}", second)
        waitUntil("notifications") { notifications().size == 2 }
        // Only one notification is tapped, and the order of the list is not tied to msgId, so the
        // click is accepted for either message.
        notifications().first().contentIntent.send()
        // Arrivals (2) and the click (4): one batch at a time, the rest from the store after each.
        fun reported(msgId: Long, stat: Int) = PushServerStandIn.statistics().any { it.getLong("msgID") == msgId && it.getInt("stat") == stat }
        waitUntil("statistics") { reported(first, 2) && reported(second, 2) && (reported(first, 4) || reported(second, 4)) }
        // A null from getUnReportedStatistics means the store has no statistics left to send.
        waitUntil("all reported") { TokenStore.getInstance().getUnReportedStatistics(app) == null }
    }

    @Test
    fun aFailedBindIsTriedAgain() {
        // The outage is set for /push/RegPushApp with count 1 before the bind.
        PushServerStandIn.outage("/push/RegPushApp", 1)
        val account = "f" + System.nanoTime()
        bind(account)
        // bind still returns, and only this device is bound to the account, so the failed bind was
        // sent again.
        assertEquals(setOf(hdid), PushServerStandIn.bound(account))
    }
}
