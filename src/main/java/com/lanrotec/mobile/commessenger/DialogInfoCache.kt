/*
 * Shared in-memory list of DialogInfo entries in insertion order; removeDialog ignores an index at
 * or past the end.
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.commessenger.api.DialogInfo

object DialogInfoCache {
  val dialogs = mutableListOf<DialogInfo>()

  fun addDialog(dialogInfo: DialogInfo) {
    dialogs.add(dialogInfo)
  }

  fun removeDialog(i: Int) {
    if (i < dialogs.size)
      dialogs.removeAt(i)
  }

  fun clearDialogs() {
    dialogs.clear()
  }
}
