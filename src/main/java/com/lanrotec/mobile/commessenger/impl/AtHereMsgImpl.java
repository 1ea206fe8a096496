package com.lanrotec.mobile.commessenger.impl;

import com.lanrotec.mobile.commessenger.api.IComAtHereUnreadMsg;
import com.lanrotec.mobile.commessenger.ChatMessageCache;

import java.util.List;

/**
 * Thin adapter that forwards every call to the static ChatMessageCache. It keeps no state of its
 * own.
 */
public class AtHereMsgImpl implements IComAtHereUnreadMsg {
    @Override
    public List<String> getMessageIds(String channelId) {
        return ChatMessageCache.getMessageIds(channelId);
    }

    @Override
    public void addAtHereMsg(String channelId, String msgId, String frommUid) {
        ChatMessageCache.addMessage(channelId, msgId, frommUid);
    }

    @Override
    public void removeAtHereMsg(String channelId, String msgId) {
        // Forwards to ChatMessageCache.removeRoom with the same channelId and msgId arguments.
        ChatMessageCache.removeRoom(channelId, msgId);
    }

    @Override
    public int getAtHereCountInRoom(String channelId) {
        return ChatMessageCache.getMessageCount(channelId);
    }
}
