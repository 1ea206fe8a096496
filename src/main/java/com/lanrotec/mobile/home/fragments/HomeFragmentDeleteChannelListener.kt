/*
 * A popup item action listener that reacts to onAction by doing nothing.
 */
package com.lanrotec.mobile.home.fragments

import com.lanrotec.mobile.widget.PopupItem

class HomeFragmentDeleteChannelListener internal constructor() : PopupItem.OnActionListener {
    override fun onAction() {
        // no action here
    }
}
