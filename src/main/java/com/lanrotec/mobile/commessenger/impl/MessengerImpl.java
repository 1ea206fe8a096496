package com.lanrotec.mobile.commessenger.impl;

import com.lanrotec.mobile.commessenger.ComMessenger;
import com.lanrotec.mobile.commessenger.api.IComMessenger;
import com.lanrotec.mobile.commessenger.api.bean.AdminChannelInfo;
import com.lanrotec.mobile.commessenger.api.bean.MSBlacklistInfo;
import com.lanrotec.mobile.commessenger.api.bean.MSMember;
import com.lanrotec.mobile.home.api.MSChannelInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Adapter that forwards to ComMessenger.instance. The add and remove methods change whatever
 * collection the matching getter returns.
 */
public class MessengerImpl implements IComMessenger {
    @Override
    public void plugSetUp() {
        ComMessenger.instance.plugSetUp();
    }

    @Override
    public void setUp() {
        ComMessenger.instance.setUp();
    }

    @Override
    public Map<String, Boolean> getBannedByChannelList() {
        return ComMessenger.instance.getBannedByChannelList();
    }

    @Override
    public void setUserBannedInfo(String channel, boolean isBan) {
        ComMessenger.instance.setUserBannedInfo(channel, isBan);
    }

    @Override
    public List<String> getBlacklistUid() {
        return ComMessenger.instance.getBlacklistUid();
    }

    @Override
    public List<MSBlacklistInfo> getBlacklist() {
        return null;
    }

    @Override
    public ConcurrentLinkedQueue<MSChannelInfo> getChannelList() {
        return ComMessenger.instance.getChannelList();
    }

    @Override
    public void addToChannelList(List<MSChannelInfo> xcList) {
        // ConcurrentLinkedQueue.addAll throws on a null list or a null element. It does not skip
        // duplicates.
        ComMessenger.instance.getChannelList().addAll(xcList);
    }

    @Override
    public void removeFromChannelList(String channelId) {
        // The queue's remove uses equals. This probe carries only channelId, so removal depends on
        // MSChannelInfo.equals matching it. At most one element is removed.
        MSChannelInfo tmpChannelInfo = new MSChannelInfo();
        tmpChannelInfo.channelId = channelId;
        ComMessenger.instance.getChannelList().remove(tmpChannelInfo);
    }

    @Override
    public List<AdminChannelInfo> getAdminChannelList() {
        return ComMessenger.instance.getAdminChannelList();
    }

    @Override
    public List<String> getOwnerChannelList() {
        return ComMessenger.instance.getOwnerChannelList();
    }

    @Override
    public void addToAdminChannelList(AdminChannelInfo xc) {
        // No duplicate check; adding the same channel twice leaves two entries.
        ComMessenger.instance.getAdminChannelList().add(xc);
    }

    @Override
    public void removeFromAdminChannelList(String channelId) {
        List<AdminChannelInfo> aCL = ComMessenger.instance.getAdminChannelList();
        // Stops at the first match, so a duplicate entry stays in the list. Each entry's channelId
        // must be non-null, since equals is called on it.
        for (int i = 0; i < aCL.size(); i++) {
            if (aCL.get(i).channelId.equals(channelId)) {
                aCL.remove(i);
                break;
            }
        }
    }
    @Override
    public void addToOwnerChannelList(String channelId) {
        // No duplicate check. List.remove(Object) drops only the first occurrence, so a channel
        // added twice remains owned after one removal.
        ComMessenger.instance.getOwnerChannelList().add(channelId);
    }

    @Override
    public void removeFromOwnerChannelList(String channelId) {
        ComMessenger.instance.getOwnerChannelList().remove(channelId);
    }

    @Override
    public boolean isOwnOrAdmin(String channelId) {
        return ComMessenger.instance.isOwnOrAdmin(channelId);
    }

    @Override
    public boolean isOwner(String channelId) {
        return ComMessenger.instance.isOwner(channelId);
    }

    @Override
    public void getRoomLinkB(String channelId, String roomId, int topSid, int subSid, int linkExpire, boolean isJm) {
        ComMessenger.instance.getRoomLinkB(channelId, roomId, topSid, subSid, linkExpire, isJm);
    }

    @Override
    public String getCurInviteLink() {
        return ComMessenger.instance.getCurInviteLink();
    }

    @Override
    public String getCurRoomId() {
        return ComMessenger.instance.getCurRoomId();
    }

    @Override
    public void setCurRoomId(String roomId) {
        ComMessenger.instance.setCurRoomId(roomId);
    }

    @Override
    public void quitRoom(String channelId, String roomId, long topSid, int geneId, long mRoomId) {
        ComMessenger.instance.quitRoom(channelId, roomId, topSid,geneId, mRoomId);
    }

    @Override
    public void setCurChannelId(String channelId) {
        ComMessenger.instance.setCurChannelId(channelId);
    }

    @Override
    public String getCurChannelId() {
        return ComMessenger.instance.getCurChannelId();
    }

    @Override
    public void sendTxtMsg(String channelId, String roomId, int appId, List<MSMember> msMembers, String jsonArr, boolean oldSuggestData) {
        ComMessenger.instance.sendTxtMsg(channelId, roomId,appId, msMembers, jsonArr,oldSuggestData);
    }

    @Override
    public void updateChannelInfo(MSChannelInfo mCurChannelInfo) {
        ComMessenger.instance.updateChannelInfo(mCurChannelInfo);
    }
}
