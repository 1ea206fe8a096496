/*
 * Reporting hooks keyed by room info: one pair marks joining and leaving a channel, and the other
 * marks the start and end of a background period.
 */
package com.lanrotec.mobile.chatroom.pcu;

import com.lanrotec.mobile.home.api.MSRoomInfo;

public interface ITerminalChannelReportCore {
    void onJoinChannelSuccess(MSRoomInfo ri);

    void leaveCurrentChannel(MSRoomInfo ri);

    void startBackGroupStatistic(MSRoomInfo info);

    void endBackGroupStatistic(MSRoomInfo info);
}
