/*
 * Drives the profile flows end to end under Robolectric. Each test logs in by phone through the
 * splash, login, phone and code screens. It then works the new-user confirmation, the Me tab, the
 * account screen or the notification settings, and checks both the screens and the server's user,
 * channel and remind records. Screens are built by hand from recorded intents, and waitUntil polls
 * for results that arrive later.
 */
package com.fentezo.settings

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.fentezo.hagotv.settings.R
import com.fentezo.hagotv.settings.photopick.PictureTakerActivity
import com.fentezo.lanrotec.settings.ui.AccountActivity
import com.fentezo.lanrotec.settings.ui.ConfirmInfoActivity
import com.fentezo.lanrotec.settings.ui.NotificationSettingActivity
import com.fentezo.lanrotec.settings.ui.PersonalFragment
import com.fentezo.lanrotec.settings.viewmodel.PersonViewModel
import com.lanrotec.mobile.app.splash.SplashActivity
import com.lanrotec.mobile.framework.util2.UnreadCountStore
import com.lanrotec.mobile.framework.widget.CommonInputView
import com.lanrotec.mobile.home.HomeActivity
import com.lanrotec.mobile.host.waitUntil
import com.lanrotec.mobile.login.activity.LoginActivity
import com.lanrotec.mobile.login.fragment.LoginFragment
import com.lanrotec.mobile.login.fragment.PhoneFragment
import com.lanrotec.mobile.login.fragment.VerCodeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import standin.server.StandInServer
import svcbackend.AccountService
import svcbackend.HomeService
import svcbackend.MessengerService
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore

/** The profile's screens, for a user who logged in by phone: new-user confirmation, the Me tab, the account. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    /**
     * The Robolectric application; screens started from it rather than from an activity, such as
     * the confirmation after a new user's login, are read from its shadow in started.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started before and stopped after each test, so every test runs against a fresh start of the
     * server.
     */
    private val server = StandInServer()

    @Before
    fun armPhoneWithAgreementAccepted() {
        phoneWithPhotos()
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        // Stores the agreement as already accepted; commit writes synchronously, so the value is
        // in place before the first screen starts.
        app.getSharedPreferences("SharedPrefer", 0).edit().putBoolean("eulaAgree", true).commit()
        server.start()
    }

    @After
    fun loggedOut() {
        server.stop()
        AuthManager.logout()
        // AccountModel is reached by name and its static fields are set through reflection; both
        // stored accounts become empty accounts, so the next test cannot inherit this login.
        val model = Class.forName("tv.athena.auth.impl.AccountModel")
        listOf("storedAccount", "lastValidAccount").forEach { ReflectionHelpers.setStaticField(model, it, Account.Builder().build()) }
    }

    @Test
    fun aNewUserConfirmsNameAndAvatarThenGoesHome() {
        // A number no other test uses, so the user is new and the app goes on to the confirmation
        // screen, which started then takes from the application's recorded intents.
        loginByPhone("6502531001")
        val confirm = Robolectric.buildActivity(ConfirmInfoActivity::class.java, started(app, ConfirmInfoActivity::class.java.name)).setup().get()
        confirm.findViewById<EditText>(R.id.et_username).setText("A")
        // A one-character name leaves the confirm button disabled; the longer name below is needed
        // before confirming.
        assertFalse(confirm.findViewById<Button>(R.id.btn_confirm).isEnabled)
        confirm.findViewById<EditText>(R.id.et_username).setText("Ann Lee")
        confirm.findViewById<View>(R.id.iv_avatar).performClick()
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.home_choose_from_album))
        val taker = open(confirm, PictureTakerActivity::class.java)
        val gallery = shadowOf(taker).nextStartedActivityForResult
        // The gallery request the taker started is answered with a file uri of a photo made for
        // the test, as if the user had picked it.
        shadowOf(taker).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo("me.jpg", 3000))))
        answer(confirm, taker)

        confirm.findViewById<View>(R.id.btn_confirm).performClick()
        started(confirm, "com.lanrotec.mobile.ACTION_HOME")
        // The server's record of the user must now hold the entered name and an uploaded .jpg
        // photo.
        val user = AccountService.users.getValue(AuthStore.getUserId())
        assertEquals("Ann Lee", user["nickName"])
        assertTrue(user["photoUrl"].toString().endsWith(".jpg"))
        assertEquals("Ann Lee", AuthStore.getAccount().name)
        assertTrue(MessengerService.channels.values.any { it.ownerId == AuthStore.getUserId() }) // the default channel
    }

    @Test
    fun aThirdPartyAvatarIsDownloadedAndUploadedAgain() {
        loginByPhone("6502531005")
        started(app, ConfirmInfoActivity::class.java.name)
        // Registers the bytes of a made photo under the file name that the avatarUrl below ends
        // with.
        server.files["fb-avatar.jpg"] = photo("fb.jpg", 2000).readBytes()
        // As the last-login screen opens it for a new user of a provider: the provider's photo and name.
        val route = Intent().putExtra("avatarUrl", "http://avatars.example/files/fb-avatar.jpg").putExtra("name", "Fb User")
        val confirm = Robolectric.buildActivity(ConfirmInfoActivity::class.java, route).setup().get()
        confirm.findViewById<View>(R.id.btn_confirm).performClick()
        started(confirm, "com.lanrotec.mobile.ACTION_HOME")
        val user = AccountService.users.getValue(AuthStore.getUserId())
        assertEquals("Fb User", user["nickName"])
        // The stored photo url must be a .jpg that no longer points at the given host, which shows
        // the picture was downloaded and uploaded again.
        assertTrue(user["photoUrl"].toString().let { it.endsWith(".jpg") && "avatars.example" !in it })
    }

    @Test
    fun theMeTabShowsMeAndFollowsChangesOfMyProfile() {
        val uid = loginByPhone("6502531002")
        val me = meTab()
        val profile = ViewModelProviders.of(me).get(PersonViewModel::class.java)
        waitUntil("my profile") { profile.userInfo.value != null } // the server's answer, before the change elsewhere
        assertEquals(uid.toString(), text(me, R.id.tv_name))
        assertEquals("ID: $uid", text(me, R.id.tv_uid))
        assertEquals(View.GONE, me.view!!.findViewById<View>(R.id.ll_debug).visibility) // the environment switch is for debug builds
        // The name is changed in the server's record and then pushed through the messenger; the
        // tab must show the change without being reopened.
        AccountService.users.getValue(uid)["nickName"] = "Renamed elsewhere"
        MessengerService.editProfile(uid, "Renamed elsewhere", "")
        waitUntil("pushed change") { text(me, R.id.tv_name) == "Renamed elsewhere" }
    }

    @Test
    fun theAccountTakesANameOfTwoToThirtyAndACameraPhotoThenTheUserLogsOut() {
        val uid = loginByPhone("6502531003")
        val me = meTab()
        me.view!!.findViewById<View>(R.id.ll_my_account).performClick()
        // The account screen is built from the intent the Me tab's activity recorded when the row
        // was clicked.
        val account = Robolectric.buildActivity(AccountActivity::class.java, shadowOf(me.activity).nextStartedActivity).setup().get()
        account.findViewById<CommonInputView>(R.id.myInputView).setText("A")
        account.findViewById<View>(R.id.tv_save).performClick()
        // A one-character name is rejected on save with the name-length tip.
        assertTrue(shows(account, R.string.tip_name_length))

        // The file the camera will take: DeviceMedia's insert stores this path as the new photo
        // row.
        DeviceMedia.cameraShot = photo("camera.jpg", 3000).path
        account.findViewById<View>(R.id.iv_avatar).performClick()
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.home_take_photo))
        // The picture taker is built from the intent the account screen started for a result, and
        // the first request it makes must be an image capture.
        val picker = Robolectric.buildActivity(PictureTakerActivity::class.java, shadowOf(account).peekNextStartedActivityForResult().intent).setup()
        val camera = shadowOf(picker.get()).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val taker = picker.recreate().get() // the system recreates the picker while the camera is open
        // The result arrives with null data, so the recreated taker must find the shot without
        // help from the returned intent.
        shadowOf(taker).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null)
        answer(account, taker)
        // Exactly thirty characters, the upper limit for a name.
        val name = "Ann Camera, thirty characters!"
        account.findViewById<CommonInputView>(R.id.myInputView).setText(name)
        account.findViewById<View>(R.id.tv_save).performClick()
        // The save completes later, so the test waits for the screen to finish before reading the
        // server's record.
        waitUntil("saved") { account.isFinishing }
        assertEquals(name, AccountService.users.getValue(uid)["nickName"])
        assertTrue(AccountService.users.getValue(uid)["photoUrl"].toString().endsWith(".jpg"))

        // Logging out asks for confirmation; after it, the login action is started and the login
        // state is cleared.
        me.view!!.findViewById<View>(R.id.tv_logout).performClick()
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.confirm_to_logout))
        assertEquals("com.lanrotec.mobile.ACTION_LOGIN", shadowOf(me.activity).nextStartedActivity.action)
        assertFalse(AuthStore.isLoggedIn())
    }

    @Test
    fun theNotificationSwitchShowsTheServersRemindAndTurnsItOff() {
        val uid = loginByPhone("6502531004")
        UnreadCountStore.instance.setReady(false) // a new process: reminds not known yet
        val me = meTab()
        waitUntil("reminds known") { UnreadCountStore.isReady } // the server reminds a new user
        me.view!!.findViewById<View>(R.id.ll_notification_setting).performClick()
        val settings = Robolectric.buildActivity(NotificationSettingActivity::class.java, shadowOf(me.activity).nextStartedActivity).setup().get()
        assertTrue(settings.findViewById<Switch>(R.id.switch_all).isChecked)
        // Turning the switch off must reach the server, where the user's total-remind value
        // becomes 2, and must mark the unread counts as not ready again.
        settings.findViewById<View>(R.id.rl_main_switch).performClick()
        assertFalse(settings.findViewById<Switch>(R.id.switch_all).isChecked)
        waitUntil("remind off") { HomeService.totalReminds[uid] == 2 && !UnreadCountStore.isReady }
        settings.findViewById<View>(R.id.rl_main_switch).performClick()
        waitUntil("remind on again") { HomeService.totalReminds[uid] == 0 }
    }

    /** Splash → login → phone → code: a user logged in (new the first time). */
    private fun loginByPhone(number: String): Long {
        // Each screen is built by hand from the intent its predecessor recorded, because
        // Robolectric does not start activities on its own.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shown<LoginFragment>(login).view!!.findViewById<View>(R.id.tv_phone).performClick()
        val phone = shown<PhoneFragment>(login)
        phone.view!!.findViewById<EditText>(R.id.et_phone).setText(number)
        phone.view!!.findViewById<View>(R.id.btn_next).performClick()
        // The server keeps the code under the full number: the region text with its first
        // character replaced by 00, followed by the number. For example, region text +86 and
        // number 123 give 0086123.
        val code = AccountService.codeFor("00" + text(phone, R.id.tv_regionCode).drop(1) + number)!!
        // Typing the code is enough: no button is pressed, and the test waits for the login to
        // complete.
        shown<VerCodeFragment>(login).view!!.findViewById<EditText>(R.id.et_sms).setText(code.code)
        waitUntil("login") { AuthStore.isLoggedIn() }
        return AuthStore.getUserId()
    }

    /** Home, on its "Me" tab. */
    private fun meTab(): PersonalFragment {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent("com.lanrotec.mobile.ACTION_HOME")).setup().get()
        // Selects the fourth tab. The fragment appears later, so it is polled until it is visible
        // to the user and has a view.
        home.findViewById<android.support.design.widget.TabLayout>(R.id.tablayout).getTabAt(3)!!.select()
        waitUntil("me tab") { home.supportFragmentManager.fragments.any { it is PersonalFragment && it.userVisibleHint && it.view != null } }
        return home.supportFragmentManager.fragments.first { it is PersonalFragment } as PersonalFragment
    }

    private inline fun <reified F : Fragment> shown(activity: LoginActivity): F {
        // Several login fragments can sit in the manager at once, so only a visible one of the
        // wanted class counts.
        waitUntil(F::class.java.simpleName) { activity.supportFragmentManager.fragments.any { it is F && it.isVisible } }
        return activity.supportFragmentManager.fragments.first { it is F && it.isVisible } as F
    }

    /** The next screen the activity (or the app) started whose action or class is the one named. */
    private fun started(from: android.content.Context, name: String): Intent {
        var found: Intent? = null
        waitUntil(name) {
            // Screens started from an activity are read from its shadow, and all others from the
            // application's. Each read consumes one recorded intent, so intents that do not match
            // are skipped for good.
            val next = if (from is Activity) shadowOf(from).nextStartedActivity else shadowOf(app).nextStartedActivity
            found = next?.takeIf { it.action == name || it.component?.className == name }
            found != null
        }
        return found!!
    }

    private fun text(fragment: Fragment, id: Int) = fragment.view!!.findViewById<TextView>(id).text.toString()
}
