/*
 * Shows the framework's dialogs on a plain Activity and works them through their view ids: an
 * OK/cancel dialog and a popup list from DialogLinkManager, a progress dialog from DialogManager
 * and the report sheet. Each is checked for what it shows, which listener it calls and that it
 * closes afterwards.
 */
package com.yy.mobile.framework.platform.dialog

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.fentezo.hagotv.framework.R
import com.yy.mobile.framework.config.BasicConfig
import com.yy.mobile.framework.platform.dialog.dialogmanager.DialogLinkManager
import com.yy.mobile.framework.platform.dialog.dialogmanager.DialogManager
import com.yy.mobile.framework.platform.dialog.model.ButtonItem
import com.yy.mobile.framework.platform.dialog.report.ReportConstant
import com.yy.mobile.framework.platform.dialog.report.ReportPopupDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private lateinit var activity: Activity

    @Before
    fun screen() {
        // BasicConfig gets the application context before any dialog is built.
        BasicConfig.getInstance().appContext = RuntimeEnvironment.getApplication()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun okCancelDialogReportsOkAndCloses() {
        val manager = DialogLinkManager(activity)
        var answer = ""
        manager.showTitleMessageOkCancelDialog("Leave the room?", "You can come back later.", "Leave", "Stay", true, true,
            object : DialogLinkManager.OkCancelDialogListener {
                override fun onOk() { answer = "ok" }
                override fun onCancel() { answer = "cancel" }
            })
        // mDialog is the dialog the manager is showing at that moment.
        val dialog = manager.mDialog
        assertEquals("Leave", dialog.findViewById<TextView>(R.id.btn_ok).text.toString())
        dialog.findViewById<TextView>(R.id.btn_ok).performClick()
        assertEquals("ok", answer)
        // Tapping OK both calls onOk and closes the dialog.
        assertFalse(manager.isDialogShowing)
    }

    @Test
    fun popupRunsTheTappedItemThenCloses() {
        val manager = DialogLinkManager(activity)
        var picked = ""
        // The popup gets id 7, one item whose action sets picked, and a cancel item with no
        // action.
        manager.showCommonPopupDialog(7, "Share to", listOf(ButtonItem("Channel") { picked = "channel" }),
            ButtonItem("Cancel", null), true, true)
        assertEquals(7, manager.showingDialogId)
        val popup = manager.mDialog as CommonPopupDialog
        val container = popup.findViewById<android.view.ViewGroup>(R.id.popup_container)
        (container.getChildAt(0) as TextView).performClick()
        assertEquals("channel", picked)
        assertFalse(popup.isShowing)
    }

    @Test
    fun progressDialogShowsThePercentage() {
        val manager = DialogManager(activity)
        manager.showProgressDialog(activity, "Uploading")
        // setText replaces the text given to showProgressDialog, and the percentage is appended to
        // it: 50 of 200 is 25, giving "Uploading 25%".
        manager.setText("Uploading ")
        manager.setMax(200)
        manager.setProgress(50)
        assertEquals("Uploading 25%", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_tip).text.toString())
    }

    @Test
    fun reportReasonReachesTheListenerWithTheChosenReason() {
        var reported: Pair<Int, String>? = null
        // The lambda receives the chosen style and the typed reason.
        val sheet = ReportPopupDialog(activity, 1, 10L, 20L, "content", "{}", "", null,
            { style, reason -> reported = style to reason }, true)
        sheet.show()
        val items = sheet.findViewById<android.view.ViewGroup>(R.id.popup_container)
        // Items and dividers alternate: politics, porn, ad, insult (index 6).
        (items.getChildAt(6) as TextView).performClick()
        // Tapping a reason closes the sheet and opens a second dialog for the reason text.
        assertFalse(sheet.isShowing)

        val reasonDialog = ShadowDialog.getLatestDialog()
        assertTrue(reasonDialog.isShowing)
        reasonDialog.findViewById<EditText>(R.id.et_report_reason).setText("spam links")
        // The counter shows the typed length: "spam links" has 10 characters.
        assertEquals("10", reasonDialog.findViewById<TextView>(R.id.tv_current_count).text.toString())
        reasonDialog.findViewById<android.view.View>(R.id.btn_report).performClick()

        // The insult item reports the ABUSE style together with the typed text.
        assertEquals(ReportConstant.Style.ABUSE to "spam links", reported)
        assertFalse(reasonDialog.isShowing)
    }
}
