/*
 * Listens for a popup item's action, and does nothing when the item is chosen.
 */
package com.lanrotec.mobile.home.fragments

import com.lanrotec.mobile.widget.PopupItem

class HomeFragmentLeaveChannelListener internal constructor() : PopupItem.OnActionListener {
    override fun onAction() {
        // no action here
    }
}
