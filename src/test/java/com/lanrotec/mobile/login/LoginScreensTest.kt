/*
 * Drives the login module end to end under Robolectric: each test starts SplashActivity, follows
 * its intent into LoginActivity, then taps and types into the fragments it shows, idling the main
 * looper with waitUntil while answers arrive. AccountService gives the code sent to each number,
 * and AuthStore and AuthManager report and clear the login. Setup fixes an arm64 phone with the
 * agreement accepted, and teardown logs out and empties the cached accounts, so each test begins
 * as a fresh install would. Each phone test uses its own number.
 */
package com.lanrotec.mobile.login

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.widget.CheckBox
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lanrotec.mobile.app.splash.SplashActivity
import com.lanrotec.mobile.login.activity.CountrySelectActivity
import com.lanrotec.mobile.login.activity.LoginActivity
import com.lanrotec.mobile.login.fragment.LastLoginFragment
import com.lanrotec.mobile.login.fragment.LoginFragment
import com.lanrotec.mobile.login.fragment.PhoneFragment
import com.lanrotec.mobile.login.fragment.VerCodeFragment
import com.lanrotec.mobile.login.view.LoginTipDialog
import com.yy.mobile.framework.platform.dialog.NoticeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import svcbackend.AccountService
import org.robolectric.util.ReflectionHelpers
import com.facebook.internal.FacebookInitProvider
import com.facebook.login.FacebookLoginStandIn
import tv.athena.auth.api.Account
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AuthStore
import com.lanrotec.mobile.host.waitUntil

/** The login screens driven as a user does, from LoginActivity reached by SplashActivity's intent. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun armPhoneWithAgreementAccepted() {
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        ShadowBuild.setModel("Pixel 7")
        // With the agreement already accepted, the login screen opens without the agreement
        // dialog; agreementMustBeAcceptedAndStaysAccepted sets it back to false before opening.
        agreement(true)
    }

    @After
    fun loggedOut() {
        AuthManager.logout()
        // The next test starts as a fresh install would: no account cached in memory either.
        val model = Class.forName("tv.athena.auth.impl.AccountModel")
        // Each of the two static fields gets a freshly built empty Account, so a saved account
        // cannot send the next test to the last-login screen.
        listOf("storedAccount", "lastValidAccount").forEach { ReflectionHelpers.setStaticField(model, it, Account.Builder().build()) }
    }

    /**
     * commit() writes synchronously, so the flag is stored before any activity reads the
     * preferences.
     */
    private fun agreement(agreed: Boolean) = app.getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE)
        .edit().putBoolean("eulaAgree", agreed).commit()

    /** Starts the program's launcher screen and follows its intent to the activity that answers it. */
    private fun start(): Intent {
        // setup() runs create, start and resume, so the splash has made its routing decision and
        // queued its next activity by the time get() returns.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // The next started intent is taken off the splash's shadow, and resolve sets its
        // component, so the returned intent names the activity that answers it.
        return shadowOf(splash).nextStartedActivity.also { resolve(it) }
    }

    /**
     * Looks up the activity that answers the intent; when one does, the intent's component is set
     * to it and its class name is returned, otherwise the intent is left as it was and null comes
     * back.
     */
    private fun resolve(intent: Intent): String? = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.let {
        intent.component = ComponentName(it.packageName, it.name)
        it.name
    }

    private fun openLogin(): LoginActivity {
        val intent = start()
        assertEquals("com.lanrotec.mobile.ACTION_LOGIN", intent.action)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    /**
     * Waits until some visible fragment of type F exists, then returns the first one; the reified
     * type lets the is-check test F at run time.
     */
    private inline fun <reified F : Fragment> LoginActivity.shown(): F {
        waitUntil(F::class.java.simpleName) { supportFragmentManager.fragments.any { it is F && it.isVisible } }
        return supportFragmentManager.fragments.first { it is F && it.isVisible } as F
    }

    /** The login screen: a saved account first shows the last-login screen, where "switch account" leads on. */
    private fun LoginActivity.loginFragment(): LoginFragment {
        // Either start screen may come first, depending on whether an account is saved; when the
        // last-login screen shows, its switch button is clicked, and either way the call returns
        // only once LoginFragment is visible.
        waitUntil("start screen") { supportFragmentManager.fragments.any { (it is LoginFragment || it is LastLoginFragment) && it.isVisible } }
        supportFragmentManager.fragments.firstOrNull { it is LastLoginFragment && it.isVisible }?.click(R.id.btn_switch_account)
        return shown()
    }

    private fun Fragment.click(id: Int) = view!!.findViewById<View>(id).performClick()
    private fun Fragment.type(id: Int, text: String) = view!!.findViewById<EditText>(id).setText(text)
    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    /** Whether a text on the fragment's screen (its snackbar tips included) holds the string. */
    private fun Fragment.shows(stringId: Int): Boolean {
        // Collects texts depth-first: each TextView, EditTexts included, gives its text, groups
        // recurse into their children and other views give nothing.
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        return texts(view!!).any { it.contains(getString(stringId)) }
    }

    /** LoginFragment → PhoneFragment → VerCodeFragment with the code the backend sent to the phone. */
    private fun loginByPhone(activity: LoginActivity, number: String) {
        activity.loginFragment().click(R.id.tv_phone)
        val phone = activity.shown<PhoneFragment>()
        phone.type(R.id.et_phone, number)
        phone.click(R.id.btn_next)
        val verCode = activity.shown<VerCodeFragment>()
        // The code is keyed by the number in international form: with "+1" shown and "6502530001"
        // typed, the key is "00" + "1" + "6502530001", that is "0016502530001".
        val code = AccountService.codeFor("00" + phone.text(R.id.tv_regionCode).drop(1) + number)!!
        assertFalse(code.byVoice)
        // No submit button is clicked; typing the code is all that happens before the wait for
        // AuthStore to report a login.
        verCode.type(R.id.et_sms, code.code)
        waitUntil("login") { AuthStore.isLoggedIn() }
    }

    @Test
    fun newUserLogsInByPhoneAndGoesToConfirmInfoThenNextStartGoesHome() {
        // Gives ARouter's internal class the application as its context; the screen after login is
        // then found among the application's started activities, not the activity's.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        val activity = openLogin()
        loginByPhone(activity, "6502530001")

        val uid = AuthStore.getUserId()
        assertTrue(uid > 0)
        waitUntil("next screen") { activity.isFinishing }
        assertEquals("com.fentezo.lanrotec.settings.ui.ConfirmInfoActivity", shadowOf(app).nextStartedActivity.component?.className)
        // A second start of the splash now finds a logged-in account, so it routes to home instead
        // of login.
        assertEquals("com.lanrotec.mobile.ACTION_HOME", start().action)
    }

    @Test
    fun returningUserLogsInAgainFromTheLastLoginScreenAndGoesHome() {
        loginByPhone(openLogin(), "6502530002")
        val uid = AuthStore.getUserId()
        AuthManager.logout()

        val activity = openLogin()
        val last = activity.shown<LastLoginFragment>()
        assertEquals(uid.toString(), last.text(R.id.tv_name))
        // Joining skips the phone screen and sends the code to the saved number, keyed
        // "0016502530002".
        last.click(R.id.btn_join)
        activity.shown<VerCodeFragment>().type(R.id.et_sms, AccountService.codeFor("0016502530002")!!.code)
        waitUntil("login") { AuthStore.isLoggedIn() }

        waitUntil("home") { activity.isFinishing }
        assertEquals("com.lanrotec.mobile.ACTION_HOME", shadowOf(activity).nextStartedActivity.action)
        assertEquals(uid, AuthStore.getUserId())
    }

    @Test
    fun countryPickerReturnsTheCallingCodeOfTheTappedCountry() {
        val activity = openLogin()
        activity.loginFragment().click(R.id.tv_phone)
        val phone = activity.shown<PhoneFragment>()
        phone.click(R.id.tv_regionCode)
        // The region code opens the picker for a result; the request is kept so the same intent
        // can be answered below.
        val request = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(CountrySelectActivity::class.java, request.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("countries") { list.adapter!!.itemCount > 0 }

        // A touch on the side bar's "R" brings the R countries to the bottom of the list, a swipe up shows them.
        val bar = picker.findViewById<View>(R.id.sideBar)
        // The touch lands at 17.5/26 of the bar's height, the middle of the eighteenth of 26 equal
        // slots, where R falls in A to Z.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, bar.height * 17.5f / 26, 0))
        waitUntil("jump") { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.toString() == "R" } }
        list.scrollBy(0, list.height / 2)
        var russia: View? = null
        waitUntil("Russia") {
            russia = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_country)?.text?.toString() == "Russia" }
            russia != null
        }
        russia!!.performClick()
        assertTrue(picker.isFinishing)

        // The picker's result intent is delivered to the login activity as the answer to its
        // original request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("+7", phone.text(R.id.tv_regionCode))
    }

    @Test
    fun agreementMustBeAcceptedAndStaysAccepted() {
        agreement(false)
        val activity = openLogin()
        val login = activity.loginFragment()
        // The agreement dialog lives in the login fragment's child fragment manager, while the
        // warning is added to the activity's, tagged with NoticeDialog's simple class name.
        fun eula() = login.childFragmentManager.findFragmentByTag("eula_dialog") as DialogFragment
        fun notice() = activity.supportFragmentManager.findFragmentByTag(NoticeDialog::class.java.simpleName) as DialogFragment

        // Cancel leads to the warning, whose button brings the agreement back.
        eula().click(R.id.tv_cancel)
        waitUntil("warning") { activity.supportFragmentManager.fragments.any { it is NoticeDialog } }
        notice().click(R.id.btn_confirm)
        waitUntil("agreement again") { login.childFragmentManager.findFragmentByTag("eula_dialog")?.isAdded == true }
        eula().click(R.id.tv_agree)
        val box = login.view!!.findViewById<CheckBox>(R.id.cb_agree_eula)
        assertTrue(box.isChecked)
        assertTrue(app.getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE).getBoolean("eulaAgree", false))

        // Unticking is refused: the box stays ticked and the warning shows.
        box.performClick()
        assertTrue(box.isChecked)
        // This wait also requires the warning to be added, not merely listed among the fragments.
        waitUntil("warning") { activity.supportFragmentManager.fragments.any { it is NoticeDialog && it.isAdded } }
    }

    @Test
    fun loginTipDialogOffersOtherWaysAndReturnsToTheLoginScreen() {
        val activity = openLogin()
        activity.loginFragment().click(R.id.tv_phone)
        activity.shown<PhoneFragment>().click(R.id.iv_close)
        waitUntil("tip") { activity.supportFragmentManager.findFragmentByTag("logintip") != null }
        val tip = activity.supportFragmentManager.findFragmentByTag("logintip") as LoginTipDialog
        tip.click(R.id.tv_return)
        activity.shown<LoginFragment>()
    }

    @Test
    fun wrongCodeAndInvalidNumberAreRefused() {
        val activity = openLogin()
        activity.loginFragment().click(R.id.tv_phone)
        val phone = activity.shown<PhoneFragment>()

        // An invalid number asks for no code and stays on the phone screen.
        phone.type(R.id.et_phone, "12")
        phone.click(R.id.btn_next)
        // Nothing here waits for a reply, so one pass of the main looper is enough for the refusal
        // to show.
        shadowOf(Looper.getMainLooper()).idle()
        // The key would be "00" + "1" + "12"; no entry means no code was requested for the short
        // number.
        assertNull(AccountService.codeFor("00112"))
        assertTrue(phone.isVisible && phone.shows(R.string.login_tip_invalid_phone))

        phone.type(R.id.et_phone, "6502530003")
        phone.click(R.id.btn_next)
        val verCode = activity.shown<VerCodeFragment>()
        val code = AccountService.codeFor("0016502530003")!!.code
        // The typed code always differs from the one sent: "1111" when the real code is "0000",
        // otherwise "0000".
        verCode.type(R.id.et_sms, if (code == "0000") "1111" else "0000")
        waitUntil("refusal") { AuthStore.getAuthState() == AuthState.FAIL }
        assertFalse(AuthStore.isLoggedIn())
        assertFalse(activity.isFinishing)
        waitUntil("wrong code tip") { verCode.shows(R.string.login_tip_verifycode_error) }
    }

    @Test
    fun facebookSignInGoesHome() {
        // Runs FacebookInitProvider under its authority before the login screen opens, as a
        // content provider would run at app start.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.lanrotec.mobile.FacebookInitProvider")
        val activity = openLogin()
        activity.loginFragment().click(R.id.tv_first_btn)
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        // The Facebook request is answered with RESULT_OK and the data that
        // FacebookLoginStandIn.answer builds for that intent.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, FacebookLoginStandIn.answer(started, "fb-login-1"))
        waitUntil("login") { AuthStore.isLoggedIn() }

        assertEquals(ThirdPartyProduct.FACEBOOK, AuthStore.getAccount().thirdPartyProduct)
        waitUntil("home") { activity.isFinishing }
        assertEquals("com.lanrotec.mobile.ACTION_HOME", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun logoutLeadsBackToTheLoginScreenWithTheLastAccount() {
        loginByPhone(openLogin(), "6502530004")
        AuthManager.logout()
        openLogin().shown<LastLoginFragment>()
    }
}
