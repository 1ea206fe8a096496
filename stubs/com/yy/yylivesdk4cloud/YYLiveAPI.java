/*
 * Stand-in for the YY RTC SDK (com.yy.yylivesdk4cloud, not served): the player whose speaker
 * volume the app sets; the engine plays remote voices at that volume.
 */
package com.yy.yylivesdk4cloud;

public class YYLiveAPI {

    private static final YYLiveAPI INSTANCE = new YYLiveAPI();
    private final Player player = new Player();

    public static YYLiveAPI sharedInstance() {
        return INSTANCE;
    }

    public Player getPlayer() {
        return player;
    }

    public static class Player {
        private volatile int speakerVolume = 100;

        public void setSpeakerVolume(int volume) {
            speakerVolume = volume;
        }

        public int getSpeakerVolume() {
            return speakerVolume;
        }
    }
}
