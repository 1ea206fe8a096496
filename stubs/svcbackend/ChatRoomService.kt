/*
 * Part of the backend stand-in (see SvcBackend): what the chat rooms ask of the servers. Entering a
 * room (dhRoomAction/enterRoom: the voice parameters; a frozen room, a full one, a locked one with
 * a wrong password and an unknown one are refused), who is in which voice room (queryUserInVoiceRoom, the
 * members by page and by nickname, the channel's members online first), the rooms' message
 * history (kept from MessengerService's sendChatMessage) by page, rollback of one's own message
 * within two minutes, read marks (the reader's other phones hear them: setReadUnicast) and the
 * room's chat summary. Entering and leaving a voice room are pushed to the room's group
 * (enterRoomMsg, quitRoomMsg), a rollback too (rollbackChatMessageMsg: the withdrawn message with
 * messageType 2). The names the app's tree does not give are the ones RemoteChatDataSource asks for.
 */
package svcbackend

import com.google.gson.JsonObject
import com.lanrotec.mobile.framework.config.StatusCodes
import svcbackend.MessengerService.LARGE_ID_BASE
import svcbackend.MessengerService.Room

object ChatRoomService {

    const val ROLLBACK_TYPE = 2
    private const val ROLLBACK_WINDOW_MS = 2 * 60 * 1000L

    /** voice room id -> uid -> the member's svc instance */
    private val voiceMembers = HashMap<String, LinkedHashMap<Long, Long>>()
    /** room id -> its messages, oldest first */
    private val history = HashMap<String, ArrayList<MutableMap<String, Any?>>>()
    /** "uid/roomId" -> the last message id read */
    private val readMarks = HashMap<String, String>()

    fun register(backend: SvcBackend) {
        backend.handle("dhRoomAction", "enterRoom") { call ->
            val uid = call.boundUid()
            val room = room(call.request)
            if (room.frozen) throw SvcBackend.Refusal(StatusCodes.roomFrozen, "room ${room.roomId} is frozen")
            if (room.password.isNotEmpty() && call.request.get("passwd")?.asString != room.password) {
                throw SvcBackend.Refusal(StatusCodes.roomEncrypted, "room ${room.roomId} is locked")
            }
            if (room.type == 1) {
                val members = voiceMembers.getOrPut(room.roomId) { LinkedHashMap() }
                if (uid !in members && room.limit > 0 && members.size >= room.limit) {
                    throw SvcBackend.Refusal(StatusCodes.roomMembersLimit, "room ${room.roomId} is full")
                }
                voiceMembers.entries.filter { it.key != room.roomId && uid in it.value }
                    .forEach { leave(MessengerService.room(roomOf(it.key).channelId, it.key), uid) }
                members[uid] = call.session.instId.toLong()
                SvcBackend.broadcast(LARGE_ID_BASE, room.ugid, "dhRoomAction", "enterRoomMsg", member(uid, room) +
                    mapOf("channelId" to room.channelId, "roomId" to room.roomId, "roomType" to room.type, "instid" to members[uid]))
            }
            mapOf("sdkSupplier" to 0, "agoraToken" to "token-$uid-${room.roomId}", "sdkGroup" to room.roomId)
        }
        backend.handle("dhRoomAction", "queryUserInVoiceRoom") { call ->
            val uid = call.boundUid()
            val entry = voiceMembers.entries.firstOrNull { uid in it.value }
            mapOf("uid" to uid, "roomInfo" to entry?.let { roomJson(roomOf(it.key)) }, "instantId" to (entry?.value?.get(uid) ?: 0L))
        }
        backend.handle("dhOnline", "queryVoiceRoomMembersByPage") { call ->
            val room = room(call.request)
            val members = voiceMembers[room.roomId]?.keys.orEmpty().toList()
            val start = call.request.get("start").asInt
            val limit = call.request.get("limit").asInt
            mapOf("total" to members.size, "members" to members.drop(start).take(limit).map { member(it, room) })
        }
        backend.handle("dhOnline", "queryChannelMembersByPage") { call ->
            val channel = MessengerService.channels[call.request.get("channelId").asString]
                ?: throw SvcBackend.Refusal(StatusCodes.roomNotExistCode, "no channel")
            val sorted = channel.members.sortedByDescending { OnlineService.isOnline(it) }
            val online = sorted.count { OnlineService.isOnline(it) }
            val start = call.request.get("start").asInt
            val limit = call.request.get("limit").asInt
            mapOf("total" to sorted.size, "onlineCount" to online, "members" to sorted.withIndex().drop(start).take(limit).map {
                user(it.value) + mapOf("status" to if (OnlineService.isOnline(it.value)) 1 else 0, "index" to it.index)
            })
        }
        backend.handle("dhOnline", "getChannelMembersByNickName") { call ->
            val channel = MessengerService.channels[call.request.get("channelId").asString]
                ?: throw SvcBackend.Refusal(StatusCodes.roomNotExistCode, "no channel")
            like(call.request, channel.members, channel.ugid)
        }
        backend.handle("dhOnline", "getRoomMembersByNickName") { call ->
            val room = roomOf(call.request.get("roomId").asString)
            like(call.request, voiceMembers[room.roomId]?.keys.orEmpty(), room.ugid)
        }
        backend.handle("dhChat", "queryChatMessageByPage") { call ->
            val room = room(call.request)
            val messages = history[room.roomId].orEmpty()
            val before = call.request.get("messageId").asString
            val end = if (before.isEmpty()) messages.size else messages.indexOfFirst { it["messageId"] == before }.coerceAtLeast(0)
            val rows = call.request.get("rows").asInt
            mapOf("channelId" to room.channelId, "roomId" to room.roomId, "messages" to messages.subList((end - rows).coerceAtLeast(0), end))
        }
        backend.handle("dhChat", "rollbackChatMessage") { call ->
            val uid = call.boundUid()
            val room = room(call.request)
            val message = history[room.roomId]?.firstOrNull { it["messageId"] == call.request.get("messageId").asString }
                ?: throw SvcBackend.Refusal(StatusCodes.WithdrawFailed2, "no such message")
            if (message["fromUid"] != uid) throw SvcBackend.Refusal(StatusCodes.WithdrawFailed2, "not $uid's message")
            if (System.currentTimeMillis() - (message["sendTime"] as Long) > ROLLBACK_WINDOW_MS) {
                throw SvcBackend.Refusal(StatusCodes.WithdrawFailed1, "too old to roll back")
            }
            message["messageType"] = ROLLBACK_TYPE
            SvcBackend.broadcast(LARGE_ID_BASE, room.ugid, "dhChat", "rollbackChatMessageMsg", message)
            mapOf("channelId" to room.channelId, "roomId" to room.roomId, "messageId" to message["messageId"], "cmid" to message["cmid"])
        }
        backend.handle("dhChat", "setReadMsg") { call ->
            val uid = call.boundUid()
            val roomId = call.request.get("roomId").asString
            history[roomId]?.lastOrNull()?.let { readMarks["$uid/$roomId"] = it["messageId"] as String }
            val room = roomOf(roomId)
            SvcBackend.unicast(uid, "dhChat", "setReadUnicast", mapOf("channelId" to room.channelId, "roomId" to roomId,
                "roomType" to room.type, "uid" to uid, "readCount" to 0, "readAtCount" to 0), call.session)
            true
        }
        backend.handle("dhChat", "getChatMetaData") { call ->
            val uid = call.boundUid()
            val room = room(call.request)
            val messages = history[room.roomId].orEmpty()
            val read = messages.indexOfFirst { it["messageId"] == readMarks["$uid/${room.roomId}"] }
            val unread = messages.drop(read + 1).filter { it["fromUid"] != uid }
            val atMe = unread.filter { (it["atUids"] as? List<*>)?.any { at -> at == uid || at == 1L || at == 2L } == true }
            mapOf("unreadCount" to unread.size, "unreadAtCount" to atMe.size, "lastMessageId" to messages.lastOrNull()?.get("messageId"),
                "allAtMessages" to atMe.map { it["messageId"] })
        }
    }

    /** Keeps a sent message for the room's history (MessengerService's sendChatMessage). */
    internal fun record(room: Room, message: MutableMap<String, Any?>) {
        history.getOrPut(room.roomId) { ArrayList() }.add(message)
    }

    /** A deleted room's voice members are gone with it; the app sends no quit for it. */
    internal fun drop(room: Room) {
        voiceMembers.remove(room.roomId)
    }

    /** The user leaves the voice room (dhRoomAction/quitRoom); the room's group hears it. */
    internal fun leave(room: Room, uid: Long) {
        val instance = voiceMembers[room.roomId]?.remove(uid) ?: return
        SvcBackend.broadcast(LARGE_ID_BASE, room.ugid, "dhRoomAction", "quitRoomMsg",
            mapOf("channelId" to room.channelId, "roomId" to room.roomId, "roomType" to room.type, "uid" to uid, "kickByUid" to 0, "instid" to instance))
    }

    /** The user as the servers send them: uid, nickName, photoUrl. */
    internal fun user(uid: Long): Map<String, Any?> {
        val user = AccountService.users[uid]
        return mapOf("uid" to uid, "nickName" to (user?.get("nickName") ?: uid.toString()), "photoUrl" to (user?.get("photoUrl") ?: ""))
    }

    private fun member(uid: Long, room: Room) = user(uid) + mapOf("status" to 1, "instantId" to voiceMembers[room.roomId]?.get(uid))

    private fun like(request: JsonObject, uids: Collection<Long>, ugid: Long): Map<String, Any?> {
        val name = request.get("nickName").asString
        return mapOf("ugid" to ugid.toString(), "nickName" to name,
            "usrInfoSet" to uids.map { user(it) }.filter { (it["nickName"] as String).contains(name, ignoreCase = true) })
    }

    private fun room(request: JsonObject): Room = roomOf(request.get("roomId").asString)

    private fun roomOf(roomId: String): Room = MessengerService.channels.values.firstNotNullOfOrNull { it.rooms[roomId] }
        ?: throw SvcBackend.Refusal(StatusCodes.roomNotExistCode, "no room $roomId")

    private fun roomJson(room: Room) = mapOf("channelId" to room.channelId, "roomId" to room.roomId, "roomName" to room.name,
        "type" to room.type, "limit" to room.limit, "ugid" to room.ugid)
}
