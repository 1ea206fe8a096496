/*
 * Looks up the IVoiceController service from AxisCenter on every call; the result may be null.
 */
package com.lanrotec.mobile.home.fragments

import com.lanrotec.mobile.chatroom.api.IVoiceController
import tv.athena.core.axis.AxisCenter

internal object HomeFragmentVoiceController : () -> IVoiceController? {
    override fun invoke(): IVoiceController? =
        AxisCenter.getService(IVoiceController::class.java)
}
