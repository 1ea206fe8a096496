/*
 * Process-wide voice engine wrapping the YY live RTC engine and acting as its event handler.
 * getInstance builds the single instance, release tears it down and clears the singleton, and
 * every other operation returns early once the engine is null. SDK callbacks for join success and
 * volume indications are turned into VolumeCallback calls on whatever listener was set last.
 */
package com.lanrotec.mobile.chatroom.media;

import android.content.Context;
import android.util.Log;

import com.yy.yylivesdk4cloud.YYLiveAPI;
import com.yy.yylivesdk4cloud.YYLiveRtcEngine;
import com.yy.yylivesdk4cloud.YYLiveRtcEventHandler;

import tv.athena.klog.api.KLog;

public class AudioEngineImpl
        implements AudioEngine, YYLiveRtcEventHandler {

    private static volatile AudioEngineImpl instance;
    private YYLiveRtcEngine engine;
    private VolumeCallback listener;
    private int uid;

    /**
     * Registers this object as the engine's event handler before turning on volume reports for
     * both remote streams and local capture, so both indication callbacks fire.
     */
    private AudioEngineImpl(Context cxt, String appId, int uid, String token) {

        engine = YYLiveRtcEngine.create(
                cxt,
                appId,
                0L,
                this
        );
        engine.enableAudioVolumeIndication(500, 3, 1, 0);
        engine.setArea(1);
        engine.enableCaptureVolumeIndication(500, 3, 1, 0);
        this.engine.setChannelProfile(1);
        this.uid = uid;
    }

    /**
     * Double-checked locking on a volatile field; the arguments only matter on the first call
     * after start or release, and later calls return the existing engine unchanged.
     */
    public static AudioEngineImpl getInstance(Context cxt, String appId, int uid, String token) {
        if (instance == null) {
            synchronized (AudioEngineImpl.class) {
                if (instance == null) {
                    instance = new AudioEngineImpl(cxt, appId, uid, token);
                }
            }
        }
        return instance;
    }

    @Override
    public void release() {
        if (engine == null) {
            return;
        }
        // Leaves the channel before destroying the engine, then nulls the instance so the next
        // getInstance builds a new engine.
        engine.leaveChannel();
        YYLiveRtcEngine.destroy();
        engine = null;
        instance = null;
    }

    @Override
    public void setVolumeCallback(VolumeCallback callback) {
        listener = callback;
    }

    @Override
    public void joinChannel(String channelId, String token) {
        if (engine == null) {
            return;
        }
        // The constructor's uid is passed as its decimal string, for example 42 becomes "42".
        engine.joinChannel(null, channelId, null, "" + uid, true);
        engine.enableAudio();
    }

    @Override
    public void leaveChannel() {
        if (engine == null) {
            return;
        }
        engine.leaveChannel();
    }

    @Override
    public void unmuteLocal() {
        if (engine == null) {
            return;
        }
        engine.enableAudio();
        engine.muteLocalAudioStream(false);
    }

    @Override
    public void muteLocal() {
        if (engine == null) {
            return;
        }
        // Disables audio and then mutes the stream; unmuteLocal does the reverse, enabling audio
        // before unmuting.
        engine.disableAudio();
        engine.muteLocalAudioStream(true);
    }

    @Override
    public void setSpeakerVolume2(float volume) {
        if (engine == null) {
            return;
        }
        // Exactly 0 mutes all remote streams without touching the player volume; otherwise remote
        // audio is unmuted and the volume is truncated, so 0.5 gives 50 and 0.999 gives 99.
        if (volume == 0) {
            engine.muteAllRemoteAudioStreams(true);
        } else {
            engine.muteAllRemoteAudioStreams(false);
            YYLiveAPI.sharedInstance().getPlayer().setSpeakerVolume((int) (volume * 100));
        }
    }

    @Override
    public void muteRemoteStream(int uid, boolean muted) {
        if (engine == null) {
            return;
        }
        // Remote ids are strings in the SDK, so the int uid is converted, for example 7 becomes
        // "7".
        engine.muteRemoteAudioStream(uid + "", muted);
    }

    @Override
    public void onJoinChannelSuccess(String s, String s1, int i) {
        if (listener != null)
            listener.onJoinSuccess();
    }

    @Override
    public void onLeaveChannel(RtcStats rtcStats) {

    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] audioVolumeInfos, int i) {
        // Only entries with a positive volume are reported; the string uid is parsed as a long and
        // narrowed to int before it reaches the listener.
        for (AudioVolumeInfo info : audioVolumeInfos) {
            if (info.volume > 0) {
                Log.d("amos", info.uid + ", " + info.volume + ", " + (int) Long.parseLong(info.uid));
            }
            if (info.volume > 0 && listener != null) {
                // An exception from the parse or from the listener is logged here, and the loop
                // goes on to the next entry.
                try {
                    listener.onSpeaking((int) Long.parseLong(info.uid));
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.a("YYAudioEngineEx", e.getMessage(), e.getCause());
                }
            }
        }
    }

    /**
     * Only the first argument is checked: the local user counts as speaking when it exceeds 20,
     * and the second argument is ignored.
     */
    @Override
    public void onCaptureVolumeIndication(int i, int i1) {
        // uid 0 stands for the local user
        if (i>20 && listener != null){
            listener.onSpeaking(0);
        }
    }

    @Override
    public void onAudioPlayData(byte[] bytes, long l, long l1) {

    }

    @Override
    public void onAudioQuality(String s, int i, short i1, short i2) {

    }

    @Override
    public void onAudioRouteChanged(int i) {

    }

    @Override
    public void onBizAuthResult(boolean b, int i) {

    }

    @Override
    public void onConnectionInterrupted() {

    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onError(int i) {

    }

    @Override
    public void onSdkAuthResult(int i) {

    }
}
