/*
 * Keeps message ids per room id in memory, in the order they were added, so callers can list,
 * count or drop a room's messages.
 */
package com.lanrotec.mobile.commessenger

object ChatMessageCache {

  private val roomMessages = mutableMapOf<String, MutableList<String>>()

  fun getMessageIds(roomId: String): List<String>? {
    return roomMessages[roomId]
  }

  fun addMessage(channelId: String, roomId: String, messageId: String) {
    // The first id for a room creates its list, and later ids are appended, duplicates included.
    if (roomMessages[roomId] == null) {
      roomMessages[roomId] = mutableListOf(messageId)
    } else {
      roomMessages[roomId]!!.add(messageId)
    }
  }

  fun removeRoom(channelId: String, roomId: String) {
    if (roomMessages.containsKey(roomId))
      roomMessages.remove(roomId)
  }

  fun getMessageCount(roomId: String): Int {
    return roomMessages[roomId]?.size ?: 0
  }
}
