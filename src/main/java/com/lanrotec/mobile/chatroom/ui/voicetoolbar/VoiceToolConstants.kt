package com.lanrotec.mobile.chatroom.ui.voicetoolbar

object VoiceToolConstants {
    /**
     * UNABLE means the button cannot be pressed; HIDE hides it.
     */
    enum class PushToTalkState {
        NORMAL,  // 未按下
        PRESSED,  // 按下
        UNABLE,  // 不能按下
        HIDE // 隐藏
    }
}
