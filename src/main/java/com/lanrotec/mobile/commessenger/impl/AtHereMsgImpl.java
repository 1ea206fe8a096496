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
        return ChatMessageCache.INSTANCE.getMessageIds(channelId);
    }

    @Override
    public void addAtHereMsg(String channelId, String msgId, String frommUid) {
        // The cache keeps the message ids under the room id (its second argument).
        ChatMessageCache.INSTANCE.addMessage(frommUid, channelId, msgId);
    }

    @Override
    public void removeAtHereMsg(String channelId, String msgId) {
        // Removes this one message id from the room's list.
        List<String> ids = ChatMessageCache.INSTANCE.getMessageIds(channelId);
        if (ids != null) {
            ids.remove(msgId);
        }
    }

    @Override
    public int getAtHereCountInRoom(String channelId) {
        return ChatMessageCache.INSTANCE.getMessageCount(channelId);
    }
}
