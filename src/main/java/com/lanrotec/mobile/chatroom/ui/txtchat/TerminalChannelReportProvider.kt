/*
 * Provider that returns whatever TerminalChannelReportImpl's static getInStance accessor yields
 * each time it is invoked, typed as ITerminalChannelReportCore.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import com.lanrotec.mobile.chatroom.pcu.ITerminalChannelReportCore
import com.lanrotec.mobile.chatroom.pcu.TerminalChannelReportImpl

internal object TerminalChannelReportProvider : Function0<ITerminalChannelReportCore> {
    override fun invoke(): ITerminalChannelReportCore {
        return TerminalChannelReportImpl.getInStance()
    }
}
