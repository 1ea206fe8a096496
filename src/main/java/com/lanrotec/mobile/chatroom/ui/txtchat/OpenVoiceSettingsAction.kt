/*
 * Click callback that ignores its view and navigates through ARouter to the voice settings route.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

internal object OpenVoiceSettingsAction : Function1<View, Unit> {
    override fun invoke(it: View) {
        ARouter.getInstance().build("/setting/voice").navigation()
    }
}
