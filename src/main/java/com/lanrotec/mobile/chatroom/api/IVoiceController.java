package com.lanrotec.mobile.chatroom.api;

public interface IVoiceController {

    /**
     * @return 语音房间ID
     */
    String getVoiceRoomId();

    /**
     * @return 语音服务渠道
     */
    String getChannelId();


    /**
     * 打开/关闭自己麦克风
     *
     * @param isOpen 是否打开
     */
    void setMicrophoneState(boolean isOpen);

    void refreshVoiceState();

    //设置扬声器音量
    void setSpeakerState(float volume);

}
