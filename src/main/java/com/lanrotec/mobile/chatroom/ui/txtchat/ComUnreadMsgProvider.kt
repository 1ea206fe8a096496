/*
 * Looks up the IComAtHereUnreadMsg service through AxisCenter on each call, and the non-null
 * assertion throws NullPointerException whenever the lookup returns null.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import com.lanrotec.mobile.commessenger.api.IComAtHereUnreadMsg
import tv.athena.core.axis.AxisCenter

/**
 * AxisProvider : IComAtHereUnreadMsg
 */
internal object ComUnreadMsgProvider : Function0<IComAtHereUnreadMsg> {
    override fun invoke(): IComAtHereUnreadMsg {
        return AxisCenter.getService(IComAtHereUnreadMsg::class.java)!!
    }
}
