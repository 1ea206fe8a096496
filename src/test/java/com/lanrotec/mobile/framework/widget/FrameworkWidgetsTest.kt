/*
 * Exercises the app's shared widgets under Robolectric, each inside a plain AppCompatActivity that
 * is built once per test instance and given the AppCompat theme. Dialog activities are started
 * from a caller activity and rebuilt from the intent Robolectric recorded, so the real extras
 * reach them. The popup is sent an InviteLinkCreatedEvent through EventBus, and the main looper is
 * idled to deliver it. Views are looked up by the framework module's R ids and checked for text,
 * visibility, alpha and finishing state.
 */
package com.lanrotec.mobile.framework.widget

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.fentezo.hagotv.framework.R
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.home.api.InviteLinkCreatedEvent
import com.lanrotec.mobile.widget.CommonPopupDialog
import com.lanrotec.mobile.widget.PopupItem
import com.yy.mobile.framework.widget.snackbar.TSnackbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import tv.athena.core.event.EventBus

/** The app's shared dialogs, snackbars and inputs, as the screens use them. */
@RunWith(RobolectricTestRunner::class)
class FrameworkWidgetsTest {

    /**
     * The theme is set after setup, so it applies to the views inflated later: the widgets each
     * test creates.
     */
    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply {
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat)
    }

    @Test
    fun globalDialogShowsItsTextAndConfirmCloses() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        caller.startActivity(Intent(caller, GlobalDialogActivity::class.java).putExtra("title", "Update").putExtra("content", "A new version is out"))
        // Building the activity from nextStartedActivity keeps the title and content extras
        // exactly as the caller put them.
        val dialog = Robolectric.buildActivity(GlobalDialogActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals("Update", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("A new version is out", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        // Cancel leaves the dialog activity running; only the confirm click below finishes it.
        assertFalse(dialog.isFinishing)
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun popupRunsTheChosenItemAndTakesTheNewInviteLink() {
        var refreshed = 0
        val items = listOf(
            PopupItem("http://www.sharelink.example/invite/Bold000", null, PopupItem.TYPE_SHARE_LINK, null),
            PopupItem("Refresh", null, PopupItem.TYPE_CUSTOM, object : PopupItem.OnActionListener {
                override fun onAction() { refreshed++ }
            }))
        // The last argument is the link the popup starts with, which the event below must replace.
        val popup = CommonPopupDialog(screen, "Share", items, "http://www.sharelink.example/invite/Bold000")
        popup.show()
        EventBus.post(InviteLinkCreatedEvent("http://www.sharelink.example/invite/Bnew111", true))
        // Delivers the posted event on the main thread before the link text is read.
        ShadowLooper.idleMainLooper()
        assertEquals("http://www.sharelink.example/invite/Bnew111", popup.findViewById<TextView>(R.id.tv_link).text.toString())

        val rows = popup.findViewById<ViewGroup>(R.id.dialog_container)
        // Index 1 picks the second item, Refresh, so the rows are expected in the same order as
        // the item list.
        rows.getChildAt(1).performClick()
        assertEquals(1, refreshed)
        // After running the chosen item's action, the popup is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun inputCountsAndOffersClearWhileFocused() {
        val input = CommonInputView(screen)
        screen.setContentView(input)
        input.inputView.requestFocus()
        input.inputView.setText("hello")
        // Five characters against a maximum of 20 gives the 5/20 counter, and focus plus text
        // makes the clear icon visible.
        assertEquals("5/20", input.findViewById<TextView>(R.id.tv_counter).text.toString())
        assertEquals(View.VISIBLE, input.findViewById<View>(R.id.iv_clear).visibility)
        // The length filter keeps to the maximum.
        input.setText("x".repeat(30))
        // Of the 30 characters set, only the first 20 are kept.
        assertEquals(20, input.inputText.length)
    }

    @Test
    fun loadingDotsPulseWhileStarted() {
        val loading = ButtonLoadingView(screen)
        val dot = loading.findViewById<View>(R.id.item1)
        loading.start()
        // Advancing the looper by 400 ms lets the pulse animation move the first dot's alpha away
        // from 1.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertNotEquals(1f, dot.alpha)
        loading.stop()
    }

    @Test
    fun tipsShowOnTopOfTheScreenOneAtATime() {
        val anchor = FrameLayout(screen)
        screen.setContentView(anchor)
        val tips = SnackbarTipPresenter(screen, anchor)
        // Code 1 builds the sent-code message from the country code and the number, joined by a
        // space.
        tips.showTip(1, TSnackbar.FROM_TOP_TO_BOTTOM, "+86", "13800000000")
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        assertEquals("Verification code sent to +86 13800000000", content.findViewById<TextView>(R.id.text).text.toString())

        // Code -4 shows the network error tip, which uses a different layout from the sent-code
        // tip.
        tips.showTip(-4, TSnackbar.FROM_TOP_TO_BOTTOM)
        val tip = content.findViewById<TextView>(R.id.tv_tip).text.toString()
        assertTrue(tip, tip.startsWith("Network error, please check your connection.") && tip.endsWith("Click here to give feedback"))
        // The earlier tip's text view is gone, so only one tip is on screen at a time.
        assertEquals(null, content.findViewById<TextView>(R.id.text))
    }
}
