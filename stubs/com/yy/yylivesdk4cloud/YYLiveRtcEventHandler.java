/*
 * Stand-in for the YY RTC SDK (com.yy.yylivesdk4cloud, not served): the callbacks an engine
 * reports to (see YYLiveRtcEngine).
 */
package com.yy.yylivesdk4cloud;

public interface YYLiveRtcEventHandler {

    class RtcStats {
        public int totalDuration;
    }

    class AudioVolumeInfo {
        public String uid;
        public int volume;

        public AudioVolumeInfo(String uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }

    void onJoinChannelSuccess(String channel, String uid, int elapsed);

    void onLeaveChannel(RtcStats stats);

    void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume);

    void onCaptureVolumeIndication(int volume, int cpt);

    void onAudioPlayData(byte[] data, long cpt, long pts);

    void onAudioQuality(String uid, int quality, short delay, short lost);

    void onAudioRouteChanged(int routing);

    void onBizAuthResult(boolean bPublish, int result);

    void onConnectionInterrupted();

    void onConnectionLost();

    void onError(int error);

    void onSdkAuthResult(int result);
}
