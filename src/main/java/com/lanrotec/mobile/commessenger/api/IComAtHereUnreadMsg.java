package com.lanrotec.mobile.commessenger.api;

import java.util.List;

/**
 * 包含@和未读信息
 */
public interface IComAtHereUnreadMsg {
    /**
     * 添加@我或者发给我的消息
     *
     * @param roomId 房间ID
     * @param msgId  消息ID
     * @param toUid  被@用户的ID
     */
    public void addAtHereMsg(String roomId, String msgId, String toUid);

    /**
     * 删除@我或者发给我的消息
     *
     * @param roomId 房间ID
     * @param msgId  消息ID
     */
    public void removeAtHereMsg(String roomId, String msgId);

    /**
     * 获取某个房间内@我或者发给我的消息数量
     *
     * @param roomId 房间ID
     */
    public int getAtHereCountInRoom(String roomId);

    /**
     * 获取房间内@或者发给我的消息 id
     *
     * @param roomId 房间ID
     */
    public List<String> getMessageIds(String roomId);
}
