/*
 * Stand-in for the YY RTC SDK (com.yy.yylivesdk4cloud, not served): a plain, device-facing voice
 * engine. It joins and leaves a channel (reporting the join on its own thread, as the SDK does),
 * keeps the local mute and audio switch and the remote mutes, and reports volumes each interval:
 * the phone's microphone level ({@link #setMicrophoneLevel}) while audio is on and not muted, and
 * the voices of the channel's other users ({@link #speak}: a user talking from another device)
 * unless muted here or the speaker is off. No sound is captured or played.
 */
package com.yy.yylivesdk4cloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class YYLiveRtcEngine {

    private static volatile YYLiveRtcEngine instance;
    private static volatile int microphoneLevel;
    /** channel -> uid -> volume of the users talking from other devices */
    private static final Map<String, Map<String, Integer>> voices = new ConcurrentHashMap<>();

    private final YYLiveRtcEventHandler handler;
    private final Timer timer = new Timer("yylivesdk", true);
    private volatile String channel;
    private volatile String uid;
    private volatile boolean audioEnabled;
    private volatile boolean localMuted;
    private volatile boolean allRemoteMuted;
    private final Set<String> remoteMuted = new HashSet<>();
    private int volumeInterval;
    private int captureInterval;

    private YYLiveRtcEngine(YYLiveRtcEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized YYLiveRtcEngine create(Context context, String appId, long sceneId, YYLiveRtcEventHandler handler) {
        if (instance == null) instance = new YYLiveRtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) instance.timer.cancel();
        instance = null;
    }

    /** The engine created last (null after destroy). */
    public static YYLiveRtcEngine getInstance() {
        return instance;
    }

    /** The phone's microphone: the level the user speaks at (0 silent). */
    public static void setMicrophoneLevel(int level) {
        microphoneLevel = level;
    }

    /** A user of the channel talks from another device at this volume (0 stops). */
    public static void speak(String channel, String uid, int volume) {
        Map<String, Integer> users = voices.get(channel);
        if (users == null) voices.put(channel, users = new ConcurrentHashMap<>());
        users.put(uid, volume);
    }

    public int enableAudioVolumeIndication(int interval, int smooth, int a, int b) {
        volumeInterval = interval;
        return 0;
    }

    public int enableCaptureVolumeIndication(int interval, int smooth, int a, int b) {
        captureInterval = interval;
        return 0;
    }

    public int setArea(int area) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int joinChannel(byte[] token, String channelName, String info, String uid, boolean autoPublish) {
        this.channel = channelName;
        this.uid = uid;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (channelName.equals(channel)) handler.onJoinChannelSuccess(channelName, uid, 0);
            }
        }, 0);
        if (volumeInterval > 0) timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (channelName.equals(channel)) reportVolumes(channelName); else cancel();
            }
        }, volumeInterval, volumeInterval);
        if (captureInterval > 0) timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!channelName.equals(channel)) cancel();
                else if (audioEnabled && !localMuted) {
                    handler.onCaptureVolumeIndication(microphoneLevel, 0);
                }
            }
        }, captureInterval, captureInterval);
        return 0;
    }

    private void reportVolumes(String channelName) {
        Map<String, Integer> users = voices.get(channelName);
        if (users == null || allRemoteMuted || YYLiveAPI.sharedInstance().getPlayer().getSpeakerVolume() == 0) return;
        List<YYLiveRtcEventHandler.AudioVolumeInfo> infos = new ArrayList<>();
        int total = 0;
        for (Map.Entry<String, Integer> e : users.entrySet()) {
            synchronized (remoteMuted) {
                if (remoteMuted.contains(e.getKey()) || e.getKey().equals(uid)) continue;
            }
            infos.add(new YYLiveRtcEventHandler.AudioVolumeInfo(e.getKey(), e.getValue()));
            total += e.getValue();
        }
        if (!infos.isEmpty()) {
            handler.onAudioVolumeIndication(infos.toArray(new YYLiveRtcEventHandler.AudioVolumeInfo[0]), total);
        }
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.onLeaveChannel(new YYLiveRtcEventHandler.RtcStats());
                }
            }, 0);
        }
        return 0;
    }

    /** The channel joined, or null. */
    public String getChannel() {
        return channel;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return 0;
    }

    public boolean isLocalMuted() {
        return localMuted;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(String uid, boolean muted) {
        synchronized (remoteMuted) {
            if (muted) remoteMuted.add(uid); else remoteMuted.remove(uid);
        }
        return 0;
    }

    public boolean isRemoteMuted(String uid) {
        synchronized (remoteMuted) {
            return allRemoteMuted || remoteMuted.contains(uid);
        }
    }
}
