/*
 * Drives the settings screens through their real entry points under Robolectric: feedback with
 * album photos and zipped logs, the album's size and count limits, a report with an uploaded
 * photo, the about page and the voice settings. Before each test, phone() prepares storage,
 * permissions, an empty photo library, a log folder and a bound file-transfer service. Helpers
 * build each screen from the intent its caller started. They then pass results back along the
 * chain of screens, last to first. What the screens send is checked by polling with waitUntil
 * until FeedbackServer or SettingsService has recorded it.
 */
package com.fentezo.settings

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.fentezo.hagotv.settings.R
import com.fentezo.hagotv.settings.api.INavigateFeedbackService
import com.fentezo.hagotv.settings.feedback.FeedbackActivity
import com.fentezo.hagotv.settings.photopick.AlbumPickActivity
import com.fentezo.hagotv.settings.photopick.PhotoPickPreviewActivity
import com.fentezo.hagotv.settings.photopick.PictureTakerActivity
import com.fentezo.lanrotec.settings.ui.AboutActivity
import com.fentezo.lanrotec.settings.ui.ReportActivity
import com.fentezo.lanrotec.settings.ui.VoiceSettingActivity
import com.lanrotec.mobile.framework.bean.MsReportInfo
import com.lanrotec.mobile.framework.util.DialogHelper
import com.lanrotec.mobile.framework.widget.CommonInputView
import com.lanrotec.mobile.host.waitUntil
import java.io.ByteArrayInputStream
import java.io.File
import java.util.zip.ZipInputStream
import kotlin.random.Random
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.feedback.FeedbackServer
import standin.server.StandInServer
import svcbackend.SettingsService
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.FakeAuthModel
import tv.athena.core.axis.AxisCenter
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.klog.api.KLog
import tv.athena.klog.api.LogLevel
import tv.athena.klog.hide.impl.LogConfig
import tv.athena.klog.hide.writer.LogWriter
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.ServiceCallInfo
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceManager
import tv.athena.util.StorageDirs

/** The settings' screens as the program reaches them: feedback with photos and logs, report, about, voice. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    /**
     * FeedbackServer starts once for the whole class, so its received list builds up across tests;
     * the tests read only the last entry or compare against a count taken beforehand.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun httpsStandIn() = FeedbackServer.start()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun phone() {
        // phoneWithPhotos runs before every test, so DeviceMedia.photos is emptied and the storage
        // stats and permissions are set again each time.
        phoneWithPhotos()
        // This test's app logs to its own folder and binds the file-transfer service.
        val logs = File(StorageDirs.getRootDir(app), "logs").path
        // LogConfig gets the same path LogWriter is started with on the next line, so the KLog
        // lines and the folder the second test deletes are one place.
        ReflectionHelpers.setField(LogConfig, "logDirPath", logs)
        LogWriter.start(logs, logs, "KLog", LogLevel.info())
        // The service is created once, and its binder is registered for its component, so a
        // bindService to FileTransferProcess connects to this instance.
        val service = Robolectric.setupService(FileTransferProcess::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FileTransferProcess::class.java), service.onBind(null))
    }

    @Test
    fun feedbackWithAlbumPhotosUploadsTheFormAndTheZippedLogs() {
        // The logged-in uid 7001 is what the sent form's data.uid is asserted to be below.
        AuthStore.setModel(FakeAuthModel(7001L, AuthState.SUCCESS))
        // This line is the marker later searched for inside the zipped logs.
        KLog.i("SettingsTest", "a line for the feedback's logs")
        val feedback = openFeedback()
        // Each photo is 1000 random bytes in the cache folder; only the first two are added.
        val shots = (1..4).map { photo("shot$it.jpg", 1000) }
        // addPhotos ticks both in the album, finishes, and hands each result back until the
        // feedback screen has them.
        addPhotos(feedback, shots[0], shots[1])
        assertEquals(View.VISIBLE, feedback.findViewById<View>(R.id.layout_photo1).visibility)

        feedback.findViewById<EditText>(R.id.et_feedback_msg).setText("the voice room drops")
        feedback.findViewById<EditText>(R.id.et_email).setText("me@mail.example")
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        waitUntil("submitted") { toast() == app.getString(R.string.feedback_submit_tip) }

        // orEmpty lets received entries without an "nyy" field count as no match instead of
        // throwing; polling stops at the first entry holding this message.
        waitUntil("feedback received") { FeedbackServer.received.any { "the voice room drops" in it.fields["nyy"].orEmpty() } }
        val sent = FeedbackServer.received.last()
        // The "nyy" field is a JSON string whose "data" object holds the form values.
        val data = JSONObject(sent.fields.getValue("nyy")).getJSONObject("data")
        assertEquals("7001", data.getString("uid"))
        assertEquals("me@mail.example", data.getString("contactInfo"))
        // The "file" upload's bytes (second of its pair) are read as a zip. generateSequence stops
        // when nextEntry returns null, and readBytes reads only up to the end of the current
        // entry, so each name maps to that entry's own text.
        val entries = ZipInputStream(ByteArrayInputStream(sent.files.getValue("file").second)).use { zip ->
            generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes().toString(Charsets.UTF_8) }
        }
        // The photos are checked under upload_img0 and upload_img1 (by index), not their file
        // names; the message lists the actual entry names if this fails.
        assertTrue(entries.keys.toString(), entries.keys.containsAll(listOf("upload_img0.jpg", "upload_img1.jpg")))
        assertTrue(entries.values.any { "a line for the feedback's logs" in it })
    }

    @Test
    fun theAlbumRefusesTooManyAndTooLargePhotosAndFeedbackWithoutLogsSendsNothing() {
        val feedback = openFeedback()
        // Two photos are already added before the album is opened again.
        addPhotos(feedback, photo("a.jpg", 10), photo("b.jpg", 10))
        // One more fits; the 6 MB photo is over the 5 MB limit, a second small one over the count.
        val album = pick(feedback, photo("big.jpg", 6 * 1024 * 1024), photo("c.jpg", 10), photo("d.jpg", 10))
        // Position 0 is big.jpg, the first argument, because pick stored the photos reversed;
        // ticking it gives the size toast with "5MB".
        tick(album, 0)
        assertEquals(app.getString(R.string.str_photos_selected_size_limit, "5MB"), toast())
        // Position 1 (c.jpg) is accepted; position 2 (d.jpg) is then refused, and the count toast
        // carries 1.
        tick(album, 1)
        tick(album, 2)
        assertEquals(app.getString(R.string.str_photos_selected_limit, 1), toast())
        // Paged back, the ticked photo still shows its tick.
        viewsOf(album.findViewById(R.id.photo_pick_preview_gallery)).filterIsInstance<ViewPager>().single().currentItem = 1
        // The pager was moved from position 2 back to 1, so the check box must show c.jpg's kept
        // state, not d.jpg's refused one.
        assertTrue(album.findViewById<CheckBox>(R.id.photo_pick_preview_check).isChecked)

        // With the log folder gone, the feedback has no logs to collect.
        File(StorageDirs.getRootDir(app), "logs").deleteRecursively()
        // The count is taken here because received also holds earlier tests' uploads.
        val before = FeedbackServer.received.size
        val withoutPhotos = openFeedback()
        withoutPhotos.findViewById<EditText>(R.id.et_feedback_msg).setText("no logs yet")
        withoutPhotos.findViewById<EditText>(R.id.et_email).setText("me@mail.example")
        withoutPhotos.findViewById<View>(R.id.tv_submit).performClick()
        // ShadowLog captures android.util.Log output; this exact message marks that the log lookup
        // ran and found no folder.
        waitUntil("logs looked for") { logged("fillAppLogs !dirFile.exists()") }
        // No new upload arrived, so a feedback without logs sends nothing.
        assertEquals(before, FeedbackServer.received.size)
    }

    @Test
    fun aReportWithItsPhotoReachesTheServer() {
        // The server is stopped in finally, so a failing assertion does not leave it running for
        // later tests.
        val server = StandInServer().start()
        try {
            // The reporter is logged in and bound as 7003; the sent report's "from" is expected to
            // be this uid.
            bind(7003L)
            // The report targets uid 7004, which the sent report's "uid" must match.
            val report = openReport(MsReportInfo(MsReportInfo.ReprtType.TYPE_REPORT_USER, "ch-7003", "", 0, 7004L, 7003L))
            report.findViewById<EditText>(R.id.feedback_msg_input_view).setText("spam")
            report.findViewById<View>(R.id.tv_submit).performClick()
            // "spam" is too short, so submitting shows the length-limit text; shows() scans every
            // TextView under the window.
            assertTrue(shows(report, R.string.report_length_limit))

            pickFromGallery(report, photo("huge.jpg", 6 * 1024 * 1024))
            assertTrue(shows(report, R.string.picture_size_limit))
            // The oversized pick is refused, so no photo is shown and the delete icon stays
            // hidden.
            assertEquals(View.INVISIBLE, report.findViewById<View>(R.id.img_delete).visibility)
            pickFromGallery(report, photo("proof.jpg", 2000))
            waitUntil("photo uploaded") { shows(report, R.string.image_upload_success) }
            // A second pick replaces the first photo, in the report too.
            val uploaded = ReflectionHelpers.getField<List<String>>(report, "imagePaths")
            // single() requires exactly one uploaded path. The wait below polls this same list
            // object, so it relies on the screen changing the list in place.
            val first = uploaded.single()
            pickFromGallery(report, photo("better.jpg", 3000))
            // The wait ends once the last path differs from the first upload's path.
            waitUntil("second photo uploaded") { uploaded.isNotEmpty() && uploaded.last() != first }

            report.findViewById<EditText>(R.id.feedback_msg_input_view).setText("spams the room every minute")
            report.findViewById<CommonInputView>(R.id.email_input_view).setText("a.reporter.of.spam@mail.example")
            report.findViewById<View>(R.id.tv_submit).performClick()
            // SettingsService.reports holds JSON objects; the wait ends at one whose "from" is
            // 7003.
            waitUntil("reported") { SettingsService.reports.any { it.get("from").asLong == 7003L } }
            waitUntil("report closed") { report.isFinishing }
            val sent = SettingsService.reports.last()
            assertEquals(7004L, sent.get("uid").asLong)
            assertEquals("spams the room every minute", sent.get("content").asString)
            assertEquals("a.reporter.of.spam@mail.example", sent.get("contact").asString)
            // Exactly one image URL is sent, so the replaced first photo is not included.
            assertTrue(sent.getAsJsonArray("imgUrl").single().asString.endsWith(".jpg"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aboutShowsTheVersionAndVoiceSettingsKeepTheModeAndVolume() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The version label must read exactly "V1.3.4".
        assertEquals("V1.3.4", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.findViewById<View>(R.id.ll_privacy).performClick()
        // The privacy page's URL is looked for under any extra key, so the test does not depend on
        // the key's name.
        val page = shadowOf(about).nextStartedActivity.extras!!
        assertTrue(page.keySet().any { page.get(it).toString() == "https://m.app.example/privacy" })

        val voice = Robolectric.buildActivity(VoiceSettingActivity::class.java).setup().get()
        voice.findViewById<CheckBox>(R.id.cb_push_to_talk).performClick()
        // Setting progress from code sets the stored volume to 80.
        voice.findViewById<android.widget.SeekBar>(R.id.sb_volume).progress = 80
        // Mode 0 is MODE_PRIVATE; "SharedPrefer" is the file the voice screen writes.
        val prefs = app.getSharedPreferences("SharedPrefer", 0)
        // The default passed is true, so a missing key also fails; ticking push-to-talk must store
        // false.
        assertEquals(false, prefs.getBoolean("canTalkFree", true))
        assertEquals(80f, prefs.getFloat("volume", 0f))
        // Ticking push-to-talk leaves the voice-activity box unticked.
        assertTrue(!voice.findViewById<CheckBox>(R.id.cb_voice_activity).isChecked)
    }

    /** The feedback screen, opened the way the login tips' "feedback" opens it. */
    private fun openFeedback(): FeedbackActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A plain host activity is used, and INavigateFeedbackService starts the feedback from it.
        // The `!!` fails if AxisCenter has no such service.
        AxisCenter.getService(INavigateFeedbackService::class.java)!!.toStartFeedbackAct(host)
        // The screen is built from the started intent, so it gets the extras the service put
        // there.
        return Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** "+" → the picker → the album (the phone's photos, in the preview pager), where the photos are ticked. */
    private fun pick(feedback: FeedbackActivity, vararg photos: File): PhotoPickPreviewActivity {
        DeviceMedia.photos.clear()
        // The photos are stored in reverse; tick positions then follow the order of the arguments.
        DeviceMedia.photos.addAll(photos.reversed().map { it.path })
        feedback.findViewById<View>(R.id.layout_add).performClick()
        val taker = open(feedback, PictureTakerActivity::class.java)
        val album = open(taker, AlbumPickActivity::class.java)
        // chain records the four screens in opening order, so results can be passed back in
        // reverse.
        return open(album, PhotoPickPreviewActivity::class.java).also { chain = listOf(feedback, taker, album, it) }
    }

    /**
     * Each pick overwrites chain; only addPhotos reads it.
     */
    private var chain = emptyList<Activity>()

    private fun tick(preview: PhotoPickPreviewActivity, position: Int) {
        // The check box acts on the pager's current page, so the page is moved before the click.
        viewsOf(preview.findViewById(R.id.photo_pick_preview_gallery)).filterIsInstance<ViewPager>().single().currentItem = position
        preview.findViewById<CheckBox>(R.id.photo_pick_preview_check).performClick()
    }

    private fun addPhotos(feedback: FeedbackActivity, vararg photos: File) {
        val preview = pick(feedback, *photos)
        // Photos are ticked in argument order, positions 0 to n-1.
        photos.indices.forEach { tick(preview, it) }
        preview.findViewById<View>(R.id.photo_pick_preview_finish).performClick()
        // Each screen's result goes back to the one that opened it: album, picker, feedback.
        chain.zipWithNext().reversed().forEach { (caller, callee) -> answer(caller, callee) }
    }

    /** The report screen, opened from a user's menu in a room. */
    private fun openReport(info: MsReportInfo): ReportActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The report menu is shown for info.uid, as a user's menu in a room shows it.
        DialogHelper(host).showReportMenu(info, "spammer", info.uid)
        // tapText walks up from the label to the first ancestor with a click listener, so the
        // whole row is tapped.
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.report))
        var route: Intent? = null
        // nextStartedActivity consumes the intent, so it is kept inside the lambda on the call
        // that returns it; the start may come only after a later poll.
        waitUntil("report opened") { shadowOf(app).nextStartedActivity?.also { route = it } != null }
        return Robolectric.buildActivity(ReportActivity::class.java, route).setup().get()
    }

    /** The photo, picked in the system's picker (which answers with its uri). */
    private fun pickFromGallery(screen: Activity, photo: File) {
        screen.findViewById<View>(R.id.iv_photo).performClick()
        val taker = open(screen, PictureTakerActivity::class.java)
        // The picker asks the system gallery with ACTION_PICK, and the test answers OK with the
        // file's uri, as the gallery would.
        val request = shadowOf(taker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        shadowOf(taker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // answer asserts the picker finished before its result reaches the screen.
        answer(screen, taker)
    }


    private fun bind(uid: Long) {
        AuthStore.setModel(FakeAuthModel(uid, AuthState.SUCCESS))
        // The bind is sent only once the service is connected.
        waitUntil("connected") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
        // The callbacks do nothing; the result is read from the connect status below.
        ServiceManager.bind(uid, "token-$uid", object : IBindCallback {
            override fun onBindResult(appId: Long, resultCode: Int, description: String) {}
            override fun onBindFail(result: ServiceFailResult, exception: Exception?) {}
            override fun onBindSuccess(info: ServiceCallInfo) {}
        })
        waitUntil("bound") { ServiceManager.getConnectStatus() == ConnectStatus.BINDED }
    }


    /**
     * Matches any captured log whose message contains the text.
     */
    private fun logged(text: String) = ShadowLog.getLogs().any { text in it.msg }
}
