/*
 * Popup action listener whose onAction does nothing when its item is chosen.
 */
package com.fentezo.lanrotec.settings.ui

import com.lanrotec.mobile.widget.PopupItem

class CancelLogoutAction : PopupItem.OnActionListener {
    override fun onAction() {}
}
