/*
 * Describes one popup row: its text, icon, a type code and up to two callbacks. The layout
 * resource is chosen from the type once, at construction. CommonPopupDialog inflates layoutId and
 * branches on type to fill the row and wire it.
 */
package com.lanrotec.mobile.widget

import android.graphics.drawable.Drawable
import com.fentezo.hagotv.framework.R

class PopupItem(var text: String?, var icon: Drawable?, val type: Int, var clickListener: OnActionListener?,
                val secondaryListener: OnActionListener? = null) {

  /**
   * Stays 0 for type codes not handled in init. It is set only there, so it always matches the
   * type given at construction.
   */
  var layoutId: Int = 0
    private set

  /**
   * Runs when a row is clicked. In CommonPopupDialog, secondaryListener is used only by the second
   * choice of a TYPE_VALID_TIME row.
   */
  interface OnActionListener {
    fun onAction()
  }

  companion object {
    /**
     * Item with an icon and a message.
     */
    val TYPE_BUTTON = 0

    /**
     * Text item whose last entry uses the dialog's custom color.
     */
    val TYPE_CUSTOM = 2
    /**
     * Text item whose first entry is highlighted.
     */
    val TYPE_TITLE_BUTTON = 1

    val TYPE_WARNING_BUTTON = 6

    val TYPE_ALERT = 3

    val TYPE_SHARE_LINK = 4

    val TYPE_SHARE_BUTTON = 5

    val TYPE_VALID_TIME = 7
  }

  init {
    this.icon = icon
    this.text = text
    if (type == TYPE_BUTTON) {
      layoutId = R.layout.layout_common_popup_dialog_buttonitem
    } else if (type == TYPE_TITLE_BUTTON || type == TYPE_CUSTOM) {
      layoutId = R.layout.layout_common_popup_dialog_title_button
    } else if (type == TYPE_ALERT) {
      layoutId = R.layout.layout_common_popup_alert_dialog
    } else if (type == TYPE_SHARE_BUTTON) {
      layoutId = R.layout.layout_common_popup_share_button_item
    } else if (type == TYPE_SHARE_LINK) {
      layoutId = R.layout.layout_common_popup_share_link_item
    } else if (type == TYPE_WARNING_BUTTON) {
      layoutId = R.layout.layout_common_popup_dialog_warning_button
    } else if (type == TYPE_VALID_TIME) {
      layoutId = R.layout.layout_valid_time_dialog
    }
  }

}
