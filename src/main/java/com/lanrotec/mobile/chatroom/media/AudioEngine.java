/*
 * Contract for a voice engine: join or leave a channel, mute local or remote audio, set playback
 * volume, and report join success and speaking users through one callback.
 */
package com.lanrotec.mobile.chatroom.media;

public interface AudioEngine {

    void release();

    void setVolumeCallback(VolumeCallback listener);

    void joinChannel(String channelId, String token);

    void leaveChannel();

    void unmuteLocal();

    void muteLocal();

    /**
     * In the shown implementation a volume of 0 mutes all remote audio, and any other value is
     * scaled by 100.
     */
    void setSpeakerVolume2(float volume);

    void muteRemoteStream(int uid, boolean muted);

    interface VolumeCallback {

        void onJoinSuccess();

        /**
         * The shown implementation passes 0 here for the local user and the remote id otherwise.
         */
        void onSpeaking(int uid);
    }
}
