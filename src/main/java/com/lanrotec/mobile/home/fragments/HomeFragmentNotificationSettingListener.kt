/*
 * A popup item action listener whose onAction performs no work.
 */
package com.lanrotec.mobile.home.fragments

import com.lanrotec.mobile.widget.PopupItem

class HomeFragmentNotificationSettingListener internal constructor() : PopupItem.OnActionListener {
    override fun onAction() {
        // no action here
    }
}
