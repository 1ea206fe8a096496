/*
 * Singleton click listener that receives clicks and ignores every one of them.
 */
package com.fentezo.lanrotec.settings.ui

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
