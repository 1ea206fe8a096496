/*
 * Declares the operations a home fragment hands to its host: acting on voice and clipboard links,
 * clearing notifications, updating a channel, and showing invalid-link or invite dialogs. Only
 * handleVoiceLink reports back, as a Boolean.
 */
package com.lanrotec.mobile.home.fragments

import com.lanrotec.mobile.framework.bean.MSLinkB4Room

/**
 * What HomeFragment asks of its activity (HomeActivity.createHomeCallbacks).
 */
interface HomeFragmentCallback {
    fun handleVoiceLink(id: String, msg: String, isJoined: Boolean): Boolean

    fun handleClipboardLink()

    fun cancelNotifications()

    fun updateChannel(link: String, from: String)

    fun showInvalidLink(content: String)

    fun showInviteDialog(isSubscribed: Boolean, hasRole: Boolean, linkRoom: MSLinkB4Room)
}
