package com.lanrotec.mobile.login

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanrotec.mobile.app.splash.SplashActivity
import com.lanrotec.mobile.login.activity.LoginActivity
import com.lanrotec.mobile.login.fragment.LastLoginFragment
import com.lanrotec.mobile.login.fragment.LoginFragment
import com.lanrotec.mobile.login.fragment.PhoneFragment
import com.lanrotec.mobile.login.fragment.VerCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import svcbackend.AccountService
import tv.athena.auth.api.AuthStore

/** The login screens driven as a user does, from LoginActivity reached by SplashActivity's intent. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun armPhoneWithAgreementAccepted() {
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        ShadowBuild.setModel("Pixel 7")
        agreement(true)
        // A route with no screen in the build yet (/setting/confirmInfo) shows ARouter's "no route" toast.
        ARouter.openDebug()
    }

    private fun agreement(agreed: Boolean) = app.getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE)
        .edit().putBoolean("eulaAgree", agreed).commit()

    /** Starts the program's launcher screen and follows its intent to the activity that answers it. */
    private fun start(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        return shadowOf(splash).nextStartedActivity.also { resolve(it) }
    }

    private fun resolve(intent: Intent): String? = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.let {
        intent.component = ComponentName(it.packageName, it.name)
        it.name
    }

    private fun openLogin(): LoginActivity {
        val intent = start()
        assertEquals("com.lanrotec.mobile.ACTION_LOGIN", intent.action)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    /** Runs the main thread's tasks until the condition holds (answers come from other threads). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    private inline fun <reified F : Fragment> LoginActivity.shown(): F {
        waitFor(F::class.java.simpleName) { supportFragmentManager.fragments.any { it is F && it.isVisible } }
        return supportFragmentManager.fragments.first { it is F && it.isVisible } as F
    }

    private fun Fragment.click(id: Int) = view!!.findViewById<View>(id).performClick()
    private fun Fragment.type(id: Int, text: String) = view!!.findViewById<EditText>(id).setText(text)
    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    /** LoginFragment → PhoneFragment → VerCodeFragment with the code the backend sent to the phone. */
    private fun loginByPhone(activity: LoginActivity, number: String) {
        activity.shown<LoginFragment>().click(R.id.tv_phone)
        val phone = activity.shown<PhoneFragment>()
        phone.type(R.id.et_phone, number)
        phone.click(R.id.btn_next)
        val verCode = activity.shown<VerCodeFragment>()
        val code = AccountService.codeFor("00" + phone.text(R.id.tv_regionCode).drop(1) + number)!!
        verCode.type(R.id.et_sms, code.code)
        waitFor("login") { AuthStore.isLoggedIn() }
    }

    @Test
    fun newUserLogsInByPhoneAndGoesToConfirmInfoThenNextStartGoesHome() {
        val activity = openLogin()
        loginByPhone(activity, "6502530001")

        val uid = AuthStore.getUserId()
        assertTrue(uid > 0)
        waitFor("next screen") { activity.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/setting/confirmInfo"))
        assertEquals("com.lanrotec.mobile.ACTION_HOME", start().action)
    }
}
