/*
 * Contract for the messenger service. It covers setup, quitting a room, fetching a room link and
 * sending text messages that can carry @-mentioned members. It also keeps cached state: the
 * current channel, room and invite link, and the owned, administered and joined channel lists.
 * Blacklist entries and per-user ban flags are held as well, along with owner and owner-or-admin
 * checks by uid.
 */
package com.lanrotec.mobile.commessenger.api;

import com.lanrotec.mobile.commessenger.api.bean.AdminChannelInfo;
import com.lanrotec.mobile.commessenger.api.bean.MSBlacklistInfo;
import com.lanrotec.mobile.commessenger.api.bean.MSMember;
import com.lanrotec.mobile.home.api.MSChannelInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public interface IComMessenger {
    void plugSetUp() ;

    void setUp();

    void quitRoom(String appId, String group_id, long uid, int type, long ver_num);

    void getRoomLinkB(String applocale, String roomType, int isForever, int repeated, int i, boolean b) ;

    void sendTxtMsg(String clientMsgId, String content, int atType, List<MSMember> atsMembers,
                    String roomid, boolean isFromAt);

    void updateChannelInfo(MSChannelInfo channelInfo) ;

    void addToOwnerChannelList(String channelId);

    void addToAdminChannelList(AdminChannelInfo channelInfo);

    void addToChannelList(List<MSChannelInfo> channelInfos) ;

    String getCurChannelId();

    void setCurChannelId(String curChannelId);

    String getCurRoomId();

    void setCurRoomId(String curRoomId);

    String getCurInviteLink() ;

    List<AdminChannelInfo> getAdminChannelList();

    List<String> getOwnerChannelList();

    Map<String, Boolean> getBannedByChannelList() ;

    List<MSBlacklistInfo> getBlacklist();

    List<String> getBlacklistUid();

    /**
     * The channel list is a ConcurrentLinkedQueue, whose iterators are weakly consistent. Callers
     * can therefore walk it while it is changed elsewhere without a
     * ConcurrentModificationException.
     */
    ConcurrentLinkedQueue<MSChannelInfo> getChannelList();

    void removeFromOwnerChannelList(String channelId);

    void removeFromAdminChannelList(String channelId);

    void removeFromChannelList(String channelId);

    void setUserBannedInfo(String uid, boolean banned) ;

    boolean isOwner(String uid);

    boolean isOwnOrAdmin(String uid) ;
}
