/*
 * Refreshes the home fragment each time a new channel list is observed: onChanged only forwards to
 * handleChannels, which hides any shown loading dialog, feeds the list to both adapters and
 * scrolls to the initial position, then handles invite links, owner marks, the frozen-state event,
 * the guide preference and pending scheme or flutter actions, in that order.
 */
package com.lanrotec.mobile.home.fragments

import android.arch.lifecycle.Observer
import com.lanrotec.mobile.framework.util.SharedPrefsHelper
import com.lanrotec.mobile.home.api.MSChannelInfo
import com.lanrotec.mobile.home.api.QueryFrozenStateSuccessEvent
import com.lanrotec.mobile.home.viewmodel.ChannelsViewModel
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog

internal class HomeFragmentChannelsObserver(
    private val channelsViewModel: ChannelsViewModel,
    private val fragment: HomeFragment
) : Observer<List<MSChannelInfo>> {

    override fun onChanged(channels: List<MSChannelInfo>?) {
        handleChannels(channels)
    }

    fun handleChannels(channels: List<MSChannelInfo>?) {
        // A null list returns before any fragment state changes.
        channels ?: return

        KLog.info(HomeFragment.TAG, "channelViewModel getChannels size: ${channels.size}" )
        fragment.setErrorHandled(true)
        
        if (fragment.isLoadingShown) {
            fragment.getLoadingDialogFor().hide()
            fragment.setLoadingShownFor(false)
        }
        // the notify count wraps back to 0 once it passes 3
        fragment.setNotifyCount(fragment.getNotifyCount() + 1)
        if (fragment.getNotifyCount() > 3) {
            fragment.setNotifyCount(0)
        }
        fragment.getChannelAdapter()?.setData(channels)
        fragment.getRoomsAdapter().setData(channels)
        val initialPosition = fragment.getInitialPosition()
        fragment.scrollToChannelFor(initialPosition, false)
        fragment.updateChannelUgidsFor(channels)

        // A null home view model counts as a missing invite link.
        if (fragment.getHomeViewModel()?.inviteLink == null) {
            fragment.getRoomsListener()?.onInviteLinkMissing()
        } else {
            fragment.handlePendingLinkFor()
        }
        fragment.markOwnerChannelsFor(channels)

        // Checks the view model's own list, not the emitted one.
        if (channelsViewModel.getChannelList().isNotEmpty()) {
            EventBus.post(QueryFrozenStateSuccessEvent())
        }

        // Sets the create-channel guide flag to true on every non-null list.
        SharedPrefsHelper
            .create(fragment.context)
            .getEditor()
            .putBoolean("hasShowCreateChannelGuide", true)
            .apply()
        fragment.processSchemeAction(fragment.getHomeViewModel()?.schemeAction)
        fragment.processSchemeFlutterFor(fragment.getHomeViewModel()?.flutterModuleName)

    }
}
