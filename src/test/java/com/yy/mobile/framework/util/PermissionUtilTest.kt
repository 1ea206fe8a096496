/*
 * Follows PermissionUtil.requestPermission through a denial for good. The request goes out from a
 * BaseActivity and the test answers it with a denial; the tip dialog then sends the user to the
 * app's settings page, and on return the listener hears the grant. The controller is kept so the
 * test can pause and resume the activity as a trip to settings would.
 */
package com.yy.mobile.framework.util

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.TextView
import com.fentezo.hagotv.framework.R
import com.yy.mobile.framework.internalStorageFree
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.yy.mobile.framework.util.permission.PermissionUtil
import com.yy.mobile.framework.util.permission.helper.IPermissionListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PermissionUtilTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun deniedForGoodOffersSettingsAndReportsTheGrantOnReturn() {
        internalStorageFree(64L * 1024 * 1024)
        val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
        val activity = controller.get()
        val results = mutableListOf<String>()
        // The request carries the activity, the single permission, the text to show when it is
        // denied for good and the listener for the outcome.
        PermissionUtil.requestPermission(PermissionUtil.RequestPermissionData().apply {
            this.activity = activity
            permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
            alwaysDenyiedTip = "Allow the microphone in Settings"
            listener = object : IPermissionListener {
                override fun onPermissionGranted(permissions: Array<String>) { results += "granted" }
                override fun onPermissionDenied(permissions: Array<String>) { results += "denied" }
            }
        })
        // The request code is read back from the shadow, so the answer below matches the request
        // PermissionUtil made.
        val request = shadowOf(activity).lastRequestedPermission
        // The user denies with "don't ask again".
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()

        val dialog = ShadowDialog.getLatestDialog()
        // The dialog shows the tip text given in the request.
        assertEquals("Allow the microphone in Settings", dialog.findViewById<TextView>(R.id.message).text.toString())
        dialog.findViewById<TextView>(R.id.btn_ok).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Back from settings with the permission on.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Pausing and resuming triggers the new check, which reports "granted" once and no
        // "denied".
        controller.pause().resume()
        assertEquals(listOf("granted"), results)
        assertEquals(true, PermissionUtil.hasPermission(activity, arrayOf(Manifest.permission.RECORD_AUDIO)))
    }
}
