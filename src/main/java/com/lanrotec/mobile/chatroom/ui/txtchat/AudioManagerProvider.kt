/*
 * Zero-argument provider that returns the AudioManager object itself, the same instance every
 * call.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import com.lanrotec.mobile.chatroom.media.AudioManager

internal object AudioManagerProvider : Function0<AudioManager> {
    override fun invoke(): AudioManager {
        return AudioManager
    }
}
