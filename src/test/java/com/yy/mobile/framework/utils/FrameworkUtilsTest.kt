/*
 * Covers small framework helpers on the Robolectric host: chat time labels, the bundled font,
 * screen metrics, the notification check, image and base64 round trips for web pages, Glide
 * loading and the top snackbar. Each test builds its own inputs, such as bitmaps written to the
 * cache folder, and checks the helper's output directly.
 */
package com.yy.mobile.framework.utils

import android.app.Activity
import android.app.AppOpsManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.yy.mobile.framework.interfaces.OnImageLoadCallback
import com.yy.mobile.framework.util.NotificationsUtils
import com.yy.mobile.framework.webview.util.WebViewUtils
import com.yy.mobile.framework.widget.snackbar.TSnackbar
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FrameworkUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun chatTimeLabels() {
        // Labels depend on the day: a time from today shows alone, one from yesterday is prefixed
        // with "Yesterday", and older times show the full date.
        val now = Calendar.getInstance()
        val yesterday = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 5) }
        // Today at 00:07 gives "00:07"; only hour and minute are set, and the seconds the label
        // does not show keep their current value.
        val today = (now.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 7) }
        assertEquals("00:07", TimeUtils.formatTime(app, today.timeInMillis))
        // Yesterday is checked only within the same year, since on the first of January it falls
        // in the previous year.
        if (yesterday.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            assertEquals("Yesterday 09:05", TimeUtils.formatTime(app, yesterday.timeInMillis))
        }
        // March 4, 2019 at 18:30 gives "2019-03-04 18:30".
        val old = Calendar.getInstance().apply { set(2019, Calendar.MARCH, 4, 18, 30) }
        assertEquals("2019-03-04 18:30", TimeUtils.formatTime(app, old.timeInMillis))
    }

    @Test
    fun theAppsFontLoadsFromItsAssets() {
        assertNotNull(com.yy.mobile.framework.util.TypeFaceUtils.get(com.yy.mobile.framework.util.TypeFaceUtils.DINCond_Black))
    }

    @Test
    fun screenMetricsOfTheActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // init reads its metrics from the activity, so the width must match the activity's
        // display.
        ScreenUtils.getInstance().init(activity)
        assertEquals(activity.resources.displayMetrics.widthPixels, ScreenUtils.getInstance().widthPixels)
        assertTrue(ScreenUtils.getInstance().heightPixels > 0)
    }

    @Test
    fun notificationsFollowTheAppOpsSetting() {
        // The flag is reset before each check, so that each call reads the current app-ops mode.
        NotificationsUtils.resetHasTestFlag()
        assertTrue(NotificationsUtils.isNotificationEnabled(app))

        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OP_POST_NOTIFICATION, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        NotificationsUtils.resetHasTestFlag()
        assertFalse(NotificationsUtils.isNotificationEnabled(app))
    }

    @Test
    fun imageGoesToThePageAsBase64AndBack() {
        val png = File(app.cacheDir, "photo.png")
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The result is a JSON array with one object per path; the first object's "thumbnail"
        // holds the base64 data.
        val json = JSONArray(WebViewUtils.handleImageToBase64JsonStr(listOf(png.path))).getJSONObject(0)

        val back = File(app.cacheDir, "back.jpg")
        // Decoding writes the image to the given path and returns true, and the file must then
        // decode as a bitmap.
        assertTrue(WebViewUtils.handleBase64ToImage(json.getString("thumbnail"), back.path))
        assertNotNull(BitmapFactory.decodeFile(back.path))
    }

    @Test
    fun glideLoadsALocalImageIntoTheView() {
        val png = File(app.cacheDir, "avatar.png")
        png.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ImageView(activity)
        var loaded: Drawable? = null
        GlideUtils.loadImage(view, png.path, 4, 4, 0, object : OnImageLoadCallback<Drawable> {
            override fun onLoadSucceeded(obj: Drawable) { loaded = obj }
            override fun onLoadFailed() {}
        })
        // Glide answers through the main looper, so the loop keeps idling it, for at most 5
        // seconds.
        val end = System.currentTimeMillis() + 5000
        while (loaded == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertNotNull(loaded)
        // The drawable passed to the callback is the one set on the view.
        assertEquals(loaded, view.drawable)
    }

    @Test
    fun snackbarSlidesInOverTheScreenAndLeavesAfterItsTime() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = FrameLayout(activity).also { activity.setContentView(it) }
        val tip = TextView(activity).apply { text = "Code sent"; setBackgroundColor(Color.DKGRAY) }
        // The bar slides in from top to bottom and stays for 2500 ms.
        val bar = TSnackbar.make(anchor, tip, TSnackbar.FROM_TOP_TO_BOTTOM, 2500).show()
        assertTrue(bar.isShown)
        // Advancing 2600 ms, 100 past its time, lets the bar leave.
        ShadowLooper.idleMainLooper(2600, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertFalse(bar.isShown)
    }
}
