/*
 * Checks that BaseFragment's loading dialog, toasts and Rx subscriptions follow its host
 * BaseActivity: the loading dialog is added and removed through the main looper, and subscriptions
 * handed to addSubscribe are disposed when the screen is destroyed.
 */
package com.yy.mobile.framework.platform

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yy.mobile.framework.internalStorageFree
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.yy.mobile.framework.platform.basecomponent.BaseFragment
import com.yy.mobile.framework.platform.dialog.LoadingDialog
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    /**
     * The smallest BaseFragment with a view, so only the base class's own behaviour runs.
     */
    class ScreenFragment : BaseFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = View(context)
    }

    @Test
    fun loadingToastAndSubscriptionsFollowTheScreen() {
        internalStorageFree(64L * 1024 * 1024)
        val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
        val fragment = ScreenFragment()
        // commitNow attaches the fragment at once, so the calls below have a host.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Looks the dialog up afresh on each call, since it is added and removed between checks.
        val loading = { controller.get().supportFragmentManager.findFragmentByTag(LoadingDialog.TAG) }

        fragment.onLoading()
        // The dialog is added through the main looper, so the looper is idled before each check.
        ShadowLooper.idleMainLooper()
        assertTrue(loading()!!.isAdded)
        fragment.onLoaded()
        ShadowLooper.idleMainLooper()
        // After onLoaded the dialog is removed, not only hidden, and a second onLoading adds it
        // again.
        assertEquals(null, loading())
        fragment.onLoading()
        ShadowLooper.idleMainLooper()
        assertTrue(loading()!!.isAdded)

        fragment.toast("Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())

        val subscription = Disposables.empty()
        fragment.addSubscribe(subscription)
        assertFalse(subscription.isDisposed)
        // Destroying the activity also destroys the fragment, which disposes the subscription.
        controller.pause().stop().destroy()
        assertTrue(subscription.isDisposed)
    }
}
