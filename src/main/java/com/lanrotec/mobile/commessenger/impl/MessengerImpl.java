/*
 * Most methods forward one-to-one to ComMessenger.INSTANCE, so state such as the current channel
 * and room ids lives in that singleton and is shared by every instance of this class. Adding and
 * removing channel entries is done here with plain collection calls on what the singleton's
 * getters return: a ConcurrentLinkedQueue for channels and lists for admin and owner channels.
 */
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
 * Adapter that forwards to ComMessenger.INSTANCE. The add and remove methods change whatever
 * collection the matching getter returns.
 */
public class MessengerImpl implements IComMessenger {
    @Override
    public void plugSetUp() {
        ComMessenger.INSTANCE.loadPlugins();
    }

    @Override
    public void setUp() {
        ComMessenger.INSTANCE.initQueries();
    }

    @Override
    public Map<String, Boolean> getBannedByChannelList() {
        return ComMessenger.INSTANCE.getChannelMuteMap();
    }

    @Override
    public void setUserBannedInfo(String channel, boolean isBan) {
        ComMessenger.INSTANCE.setChannelMute(channel, isBan);
    }

    @Override
    public List<String> getBlacklistUid() {
        return ComMessenger.INSTANCE.getBlacklist();
    }

    @Override
    public List<MSBlacklistInfo> getBlacklist() {
        return null;
    }

    @Override
    public ConcurrentLinkedQueue<MSChannelInfo> getChannelList() {
        return ComMessenger.INSTANCE.getChannelInfoQueue();
    }

    /**
     * ConcurrentLinkedQueue.addAll throws NullPointerException for a null list or any null element
     * and appends in list order; entries already queued with the same channel id are not replaced.
     */
    @Override
    public void addToChannelList(List<MSChannelInfo> xcList) {
        ComMessenger.INSTANCE.getChannelInfoQueue().addAll(xcList);
    }

    /**
     * The probe carries only channelId; Queue.remove drops at most the first element equal to it
     * under MSChannelInfo.equals, so whether anything is removed depends on how that equals
     * compares.
     */
    @Override
    public void removeFromChannelList(String channelId) {
        MSChannelInfo tmpChannelInfo = new MSChannelInfo();
        tmpChannelInfo.channelId = channelId;
        ComMessenger.INSTANCE.getChannelInfoQueue().remove(tmpChannelInfo);
    }

    @Override
    public List<AdminChannelInfo> getAdminChannelList() {
        return ComMessenger.INSTANCE.getAdminChannels();
    }

    @Override
    public List<String> getOwnerChannelList() {
        return ComMessenger.INSTANCE.getOwnerChannelIds();
    }

    /**
     * Appends without a duplicate check, so adding the same channel twice leaves two entries and
     * removeFromAdminChannelList then removes only one per call.
     */
    @Override
    public void addToAdminChannelList(AdminChannelInfo xc) {
        ComMessenger.INSTANCE.getAdminChannels().add(xc);
    }

    /**
     * Scans by index for the first entry whose channelId equals the argument and removes just that
     * one; the break ends the loop right after, so with ids [A, B, B] and "B" only index 1 goes,
     * leaving [A, B]. A null argument matches nothing.
     */
    @Override
    public void removeFromAdminChannelList(String channelId) {
        List<AdminChannelInfo> aCL = ComMessenger.INSTANCE.getAdminChannels();
        for (int i = 0; i < aCL.size(); i++) {
            if (aCL.get(i).channelId.equals(channelId)) {
                aCL.remove(i);
                break;
            }
        }
    }
    @Override
    public void addToOwnerChannelList(String channelId) {
        ComMessenger.INSTANCE.getOwnerChannelIds().add(channelId);
    }

    /**
     * Because the argument is a String, this calls List.remove(Object), which removes only the
     * first equal id and does nothing if it is absent.
     */
    @Override
    public void removeFromOwnerChannelList(String channelId) {
        ComMessenger.INSTANCE.getOwnerChannelIds().remove(channelId);
    }

    @Override
    public boolean isOwnOrAdmin(String channelId) {
        return ComMessenger.INSTANCE.isAdminOrOwner(channelId);
    }

    @Override
    public boolean isOwner(String channelId) {
        return ComMessenger.INSTANCE.isOwner(channelId);
    }

    /**
     * Returns nothing despite the getter-style name; it hands all six arguments to
     * ComMessenger.requestLinkB.
     */
    @Override
    public void getRoomLinkB(String channelId, String roomId, int topSid, int subSid, int linkExpire, boolean isJm) {
        ComMessenger.INSTANCE.requestLinkB(channelId, roomId, topSid, subSid, linkExpire, isJm);
    }

    @Override
    public String getCurInviteLink() {
        return ComMessenger.INSTANCE.getCurInviteLink();
    }

    @Override
    public String getCurRoomId() {
        return ComMessenger.INSTANCE.getCurrentRoomId();
    }

    @Override
    public void setCurRoomId(String roomId) {
        ComMessenger.INSTANCE.setCurrentRoomId(roomId);
    }

    @Override
    public void quitRoom(String channelId, String roomId, long topSid, int geneId, long mRoomId) {
        ComMessenger.INSTANCE.quitRoom(channelId, roomId, topSid,geneId, mRoomId);
    }

    @Override
    public void setCurChannelId(String channelId) {
        ComMessenger.INSTANCE.setCurrentChannelId(channelId);
    }

    @Override
    public String getCurChannelId() {
        return ComMessenger.INSTANCE.getCurrentChannelId();
    }

    @Override
    public void sendTxtMsg(String channelId, String roomId, int appId, List<MSMember> msMembers, String jsonArr, boolean oldSuggestData) {
        ComMessenger.INSTANCE.sendChatMessage(channelId, roomId,appId, msMembers, jsonArr,oldSuggestData);
    }

    @Override
    public void updateChannelInfo(MSChannelInfo mCurChannelInfo) {
        ComMessenger.INSTANCE.updateChannelInfo(mCurChannelInfo);
    }
}
