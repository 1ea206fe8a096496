/*
 * Exercises BaseActivity's start-up storage check and its permission flows. The tests feed in the
 * system's answers by calling onRequestPermissionsResult with BaseActivity.PERMISSION_CODE, then
 * check which callback ran, which dialog showed and which activity started. Free storage is set to
 * 64 MiB before each test, so the activity starts unless a test lowers it.
 */
package com.yy.mobile.framework.platform

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.TextView
import com.fentezo.hagotv.framework.R
import com.yy.mobile.framework.internalStorageFree
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.yy.mobile.framework.platform.dialog.ConfirmDialog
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Records each callback in call order, so a test sees both which one ran and how many times.
     */
    private val calls = mutableListOf<String>()
    private val callback = object : BaseActivity.PermissionCallback {
        override fun hasPermission() { calls += "has" }
        override fun noPermission() { calls += "no" }
    }

    @Before
    fun enoughStorage() = internalStorageFree(64L * 1024 * 1024)

    private fun start() = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    @Test
    fun startsWithEnoughStorage() {
        assertFalse(start().isFinishing)
    }

    @Test
    fun lowInternalStorageRefusesToStart() {
        // At 5 MiB free the activity finishes during setup and says why in a toast.
        internalStorageFree(5L * 1024 * 1024)
        val activity = start()
        assertTrue(activity.isFinishing)
        assertEquals(app.getString(R.string.low_space_warning), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun grantedRequestRunsTheCode() {
        val activity = start()
        activity.performCodeWithPermission(callback, Manifest.permission.CAMERA)
        // Requesting only records the permission on the activity's shadow; no callback runs until
        // the result comes in.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])

        // The grant is made on the application before the result is delivered, so a check of the
        // permission at that point also passes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(BaseActivity.PERMISSION_CODE, arrayOf(Manifest.permission.CAMERA),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("has"), calls)
    }

    @Test
    fun deniedForGoodLeadsToSettingsAndRetriesOnReturn() {
        val activity = start()
        val perms = arrayOf(Manifest.permission.CAMERA)
        activity.performCodeWithPermission(callback, *perms)
        // "Don't ask again": the system shows no rationale any more.
        activity.onRequestPermissionsResult(BaseActivity.PERMISSION_CODE, perms, intArrayOf(PackageManager.PERMISSION_DENIED))

        // A denial with no rationale shows an alert that points the user to the settings.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.allow_permission_in_setting_hint), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The settings screen is started from the main looper's queue after the click.
        ShadowLooper.idleMainLooper()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        // While the user is in settings, neither callback has run.
        assertTrue(calls.isEmpty())

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Coming back from settings, even with RESULT_CANCELED, checks the permission again and
        // reports the grant.
        shadowOf(activity).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null)
        assertEquals(listOf("has"), calls)
    }

    @Test
    fun recordCheckWithoutMicShowsTheMicNotice() {
        val activity = start()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Unlike the denied-for-good case above, rationale is on for both permissions here.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        var result = ""
        activity.checkPermissionForRecord(object : BaseActivity.RecordPermissionCallBack {
            override fun hasPermission() { result = "has" }
            override fun noPermission() { result = "no" }
        }, true)
        // The camera is granted and the microphone denied in the same answer.
        activity.onRequestPermissionsResult(BaseActivity.PERMISSION_CODE,
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()

        assertEquals("no", result)
        // The notice is a ConfirmDialog found by its tag, titled with the no-microphone text.
        val notice = activity.supportFragmentManager.findFragmentByTag(ConfirmDialog.TAG) as ConfirmDialog
        assertEquals(app.getString(R.string.no_mic_permission),
            notice.view!!.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
