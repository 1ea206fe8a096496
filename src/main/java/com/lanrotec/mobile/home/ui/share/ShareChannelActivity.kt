/*
 * Hosts the share-to-channel page. onCreate builds the activity-scoped HomeViewModel, places
 * ShareChannelFragment in the container, then fills the view model with the intent's share data
 * and the IComMessenger channel list. Back presses and a ClosePageEvent naming this route both end
 * in closePage.
 */
package com.lanrotec.mobile.home.ui.share

import com.alibaba.android.arouter.facade.annotation.Route
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.bean.ClosePageEvent
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.home.viewmodel.HomeViewModel
import com.yy.mobile.framework.platform.basecomponent.BaseActivity

@Route(path = "/home/shareToChannel")
class ShareChannelActivity : BaseActivity() {

    private var viewModel: HomeViewModel? = null
    /**
     * Resolved on first use. The safe calls in onCreate leave channelList null when the service
     * lookup yields null.
     */
    private val commessenger by lazy {
        tv.athena.core.axis.AxisCenter.getService(IComMessenger::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_share_channel_activity)
        StatusBarHelper.setTransparentStatusBar(this)
        initViewModel()
        // commit() only schedules the transaction, so the values set on the next lines are in the
        // view model before the fragment attaches.
        showShareFragment()
        viewModel?.shareData = intent.getParcelableExtra("shareDataBean")
        viewModel?.channelList = commessenger?.getChannelList()?.toMutableList()
    }

    fun showShareFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ShareChannelFragment())
            .commit()
    }

    fun initViewModel() {
        viewModel = ViewModelProviders.of(this)[HomeViewModel::class.java]
    }

    @tv.athena.annotation.MethodMarker
    fun onReceiveClosePageEvent(event: ClosePageEvent) {
        if (event.pageName == "/home/shareToChannel") {
            closePage()
        }
    }

    fun closePage() {
        finish()
        // No enter animation; the leaving page runs up_to_down.
        overridePendingTransition(0, R.anim.up_to_down)
    }

    override fun onBackPressed() {
        closePage()
    }
}
