/*
 * Function object that looks up the IVoiceController service from AxisCenter on each call; the
 * result may be null.
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.chatroom.api.IVoiceController
import tv.athena.core.axis.AxisCenter

internal object VoiceControllerProvider : () -> IVoiceController? {
  override fun invoke(): IVoiceController? {
    return AxisCenter.getService(IVoiceController::class.java)
  }
}
