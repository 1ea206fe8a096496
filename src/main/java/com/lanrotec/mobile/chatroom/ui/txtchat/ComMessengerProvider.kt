/*
 * Looks up the IComMessenger service through AxisCenter on each call, and the non-null assertion
 * throws NullPointerException if the lookup returns null.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import com.lanrotec.mobile.commessenger.api.IComMessenger
import tv.athena.core.axis.AxisCenter

/**
 * AxisProvider : IComMessenger
 */
internal object ComMessengerProvider : Function0<IComMessenger> {
    override fun invoke(): IComMessenger {
        return AxisCenter.getService(IComMessenger::class.java)!!
    }
}
