/*
 * Looks up the IComPopUpDialog service through AxisCenter on each call, and the non-null assertion
 * throws NullPointerException if the lookup returns null.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import com.lanrotec.mobile.commessenger.api.IComPopUpDialog
import tv.athena.core.axis.AxisCenter

/**
 * AxisProvider : IComPopUpDialog
 */
internal object ComPopUpDialogProvider : Function0<IComPopUpDialog> {
    override fun invoke(): IComPopUpDialog {
        return AxisCenter.getService(IComPopUpDialog::class.java)!!
    }
}
