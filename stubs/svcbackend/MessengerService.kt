/*
 * Part of the backend stand-in (see SvcBackend): what the app's messenger asks of the servers
 * (dhPluginmall, dhBlackList, dhRoom admin channels, dhInvite links, dhChat messages, dhRoomAction
 * quit and voice token) and the down messages it listens to. Channels, rooms, admins, bans,
 * blacklists, reminds, profiles, violations and the global config are kept here; each change made
 * through the members below pushes the down message that reports it, as the servers do.
 */
package svcbackend

import com.lanrotec.mobile.commessenger.MessageTypeGroups
import com.lanrotec.mobile.framework.config.StatusCodes
import standin.server.StandInServer

object MessengerService {

    /** The group every client joins at start (LanrotecApplication), for app-wide broadcasts. */
    const val GLOBAL_GROUP = 666666666666666666L
    const val LARGE_ID_BASE = 4294967296L

    class Room(val channelId: String, val roomId: String, val ugid: Long, val type: Int) {
        var name = roomId
        var limit = 0
        /** Empty: the room is not locked. */
        var password = ""
        /** Frozen for a violation (punishPicture): entering is refused. */
        var frozen = false
    }

    class Channel(val channelId: String, val ugid: Long, val ownerId: Long) {
        var name = channelId
        var photoURL = ""
        internal val members = LinkedHashSet<Long>(listOf(ownerId))
        internal val admins = LinkedHashSet<Long>()
        internal val banned = HashSet<Long>()
        internal val rooms = LinkedHashMap<String, Room>()
    }

    internal val channels = HashMap<String, Channel>()
    /** Each invite link handed out, with its room. */
    internal val links = HashMap<String, Room>()
    /** The type each link was made with (getLinkB's linkType). */
    internal val linkTypes = HashMap<String, Int>()
    /** The Tools plugin, whose package the HTTP stand-in serves. */
    private val plugins = arrayListOf(mapOf("tag" to "Tools", "id" to "tools", "name" to "tools",
        "url" to "http://plugins.example/files/" + StandInServer.TOOLS_ZIP, "md5" to StandInServer.md5(StandInServer.toolsZip)))
    private val blacklists = HashMap<Long, LinkedHashMap<String, Map<String, Any>>>()
    private val violations = HashMap<Long, Int>()
    private var nextLink = 1
    private var nextMessage = 1L

    /** 1: clients load the plugins listed; 0: they keep their built-in ones. */
    var pluginValve = 1

    fun register(backend: SvcBackend) {
        backend.handle("dhPluginmall", "findPluginPackages") { call ->
            val tag = call.request.get("tag")?.asString
            mapOf("valve" to pluginValve, "res" to plugins.filter { it["tag"] == tag }.map { it - "tag" })
        }
        backend.handle("dhBlackList", "queryUserBlackList") { call ->
            val entries = blacklists[call.boundUid()].orEmpty().values.toList()
            val lastId = call.request.get("lastId")?.asString.orEmpty()
            val from = if (lastId.isEmpty()) 0 else entries.indexOfFirst { it["id"] == lastId } + 1
            entries.drop(from).take(call.request.get("size").asInt)
        }
        backend.handle("dhRoom", "getUserAdminChannelList") { call ->
            val uid = call.boundUid()
            val list = channels.values.filter { uid in it.admins }.map { mapOf("channelId" to it.channelId, "channelRoleId" to "admin") }
            mapOf("adminChannel" to list.take(call.request.get("size").asInt))
        }
        backend.handle("dhInvite", "getLinkB") { call ->
            call.boundUid()
            val room = room(call.request.get("channelId").asString, call.request.get("roomId").asString)
            val link = "https://sharelink.example/invite/B" + (nextLink++).toString().padStart(6, '0')
            links[link] = room
            linkTypes[link] = call.request.get("linkType").asInt
            mapOf("linkType" to linkTypes[link], "link" to link)
        }
        backend.handle("dhChat", "sendChatMessage") { call ->
            val uid = call.boundUid()
            val room = room(call.request.get("channelId").asString, call.request.get("roomId").asString)
            if (uid in channels.getValue(room.channelId).banned) {
                throw SvcBackend.Refusal(StatusCodes.bannedUserCode, "$uid is banned in ${room.channelId}")
            }
            val atUids = call.request.get("atUids")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong }
            val message = mutableMapOf("channelId" to room.channelId, "roomId" to room.roomId, "roomType" to room.type,
                "fromUid" to uid, "toUid" to call.request.get("toUid")?.asLong, "atUids" to atUids,
                "fromUser" to ChatRoomService.user(uid), "atUsers" to atUids?.map { ChatRoomService.user(it) },
                "text" to call.request.get("text").asString, "messageType" to call.request.get("messageType")?.asInt,
                "cmid" to call.request.get("cmid")?.asString, "messageId" to "m" + nextMessage++,
                "sendTime" to System.currentTimeMillis())
            ChatRoomService.record(room, message)
            SvcBackend.broadcast(LARGE_ID_BASE, room.ugid, "dhChat", "sendChatMessageMsg", message)
            SvcBackend.broadcast(LARGE_ID_BASE, channels.getValue(room.channelId).ugid, "dhChat", "sendChatMessageAddCountMsg",
                mapOf("messageId" to message["messageId"], "channelId" to room.channelId, "roomId" to room.roomId,
                    "roomType" to room.type, "addCount" to 1, "fromUid" to uid))
            null
        }
        backend.handle("dhRoomAction", "quitRoom") { call ->
            val uid = call.boundUid()
            ChatRoomService.leave(room(call.request.get("channelId").asString, call.request.get("roomId").asString), uid)
            null
        }
        backend.handle("dhRoomAction", "regenerateSwToken") { call ->
            val uid = call.boundUid()
            val room = room(call.request.get("channelId").asString, call.request.get("roomId").asString)
            mapOf("agoraAppId" to "agora-" + room.channelId, "agoraToken" to "token-$uid-${room.roomId}-${System.nanoTime()}", "sdkSupplier" to 1)
        }
    }

    internal fun room(channelId: String, roomId: String): Room =
        channels[channelId]?.rooms?.get(roomId) ?: throw SvcBackend.Refusal(StatusCodes.roomNotExistCode, "no room $channelId/$roomId")

    // The stand-in's own API (what the servers' other clients and operators do), used by tests.

    fun createChannel(channelId: String, ugid: Long, ownerId: Long): Channel = synchronized(SvcBackend) {
        Channel(channelId, ugid, ownerId).also { channels[channelId] = it }
    }

    fun createRoom(channelId: String, roomId: String, ugid: Long, type: Int): Room = synchronized(SvcBackend) {
        Room(channelId, roomId, ugid, type).also { channels.getValue(channelId).rooms[roomId] = it }
    }

    fun addPlugin(tag: String, name: String, url: String, md5: String) = synchronized(SvcBackend) {
        plugins.removeAll { it["name"] == name } // a new package of a plugin replaces the one listed
        plugins.add(mapOf("tag" to tag, "id" to name, "name" to name, "url" to url, "md5" to md5))
    }

    fun setAdmin(channelId: String, uid: Long, admin: Boolean) = synchronized(SvcBackend) {
        val channel = channels.getValue(channelId)
        if (if (admin) channel.admins.add(uid) else channel.admins.remove(uid)) {
            val info = mapOf("channelId" to channelId, "ownerId" to channel.ownerId, "adminList" to channel.admins.toList())
            SvcBackend.broadcast(LARGE_ID_BASE, channel.ugid, "dhRoom", if (admin) "addAdminMsg" else "removeAdminMsg",
                mapOf("roomId" to "", "relateId" to uid, "channelAdminInfo" to info))
        }
    }

    fun banUser(channelId: String, uid: Long, ban: Boolean) = synchronized(SvcBackend) {
        val channel = channels.getValue(channelId)
        if (if (ban) channel.banned.add(uid) else channel.banned.remove(uid)) {
            SvcBackend.broadcast(LARGE_ID_BASE, channel.ugid, "dhRoom", if (ban) "channelOprBanMsg" else "channelOprUnBanMsg",
                mapOf("channelId" to channelId, "uid" to uid))
        }
    }

    /** The channel's owner or an admin removes a member: the channel hears who left and by whom. */
    fun removeMember(channelId: String, uid: Long, byUid: Long) = synchronized(SvcBackend) {
        val channel = channels.getValue(channelId)
        if (channel.members.remove(uid)) {
            SvcBackend.broadcast(LARGE_ID_BASE, channel.ugid, "dhRoom", "quitChannelMsg", mapOf("channelId" to channelId, "uid" to uid, "kickByUid" to byUid))
        }
    }

    /** An operator deletes the channel: it and its rooms are gone, and its group hears it. */
    fun deleteChannel(channelId: String) = synchronized(SvcBackend) {
        val channel = channels.remove(channelId) ?: return@synchronized
        channel.rooms.values.forEach { ChatRoomService.drop(it) }
        val firstOf = { type: Int -> channel.rooms.values.firstOrNull { it.type == type }?.roomId ?: "" }
        SvcBackend.broadcast(LARGE_ID_BASE, channel.ugid, "dhRoom", "deleteChannel", mapOf("voiceRoomId" to firstOf(1),
            "textRoomId" to firstOf(2), "owner" to channel.ownerId, "channelName" to channel.name, "channelId" to channelId,
            "photoURL" to channel.photoURL, "shortCid" to "", "ugid" to channel.ugid, "extendInfo" to ""))
    }

    /** Bans (or lifts the ban of) a room: text rooms as such, voice rooms with the kind of ban ("VOICE" …). */
    fun banRoom(channelId: String, roomId: String, ban: Boolean, voiceType: String = "") = synchronized(SvcBackend) {
        val room = channels.getValue(channelId).rooms.getValue(roomId)
        val kind = if (room.type == 1) "voiceRoom" else "txtRoom"
        SvcBackend.broadcast(LARGE_ID_BASE, channels.getValue(channelId).ugid, "dhRoom", kind + (if (ban) "BanMsg" else "UnBanMsg"),
            mapOf("channelId" to channelId, "roomId" to roomId, "type" to voiceType))
    }

    fun editProfile(uid: Long, nickName: String, photoUrl: String) = synchronized(SvcBackend) {
        val user = mapOf("uid" to uid, "nickName" to nickName, "photoUrl" to photoUrl, "sex" to 0, "introduce" to "")
        SvcBackend.broadcast(LARGE_ID_BASE, GLOBAL_GROUP, "dhUser", "updateUserMsg", user)
        SvcBackend.unicast(uid, "dhUser", "updateUserMsgUnicast", user)
    }

    /**
     * A picture of the user judged in violation: the user is told, and the channel's members. A
     * room's punishment (MessageTypeGroups' room group) with needViolated freezes the room.
     */
    fun punishPicture(uid: Long, channelId: String, roomId: String, sortType: Int, needViolated: Boolean) = synchronized(SvcBackend) {
        val channel = channels.getValue(channelId)
        val room = channel.rooms[roomId]
        if (needViolated && sortType in MessageTypeGroups.Groups.secondGroup) room?.frozen = true
        val count = (violations[uid] ?: 0) + 1
        violations[uid] = count
        val punish = mapOf("uid" to uid, "channelId" to channelId, "roomId" to roomId, "violateSortType" to sortType,
            "needViolated" to needViolated, "isOwOrAdmin" to (uid == channel.ownerId || uid in channel.admins),
            "violateCount" to count, "nextViolateCountDiff" to 3 - count % 3, "nextBanHour" to 24, "channelName" to channel.name,
            "roomName" to (room?.name ?: ""), "delUrl" to "", "cmid" to "", "banEndMills" to 0L)
        SvcBackend.unicast(uid, "dhViolate", "imgViolatePunishUcUnicast", punish)
        SvcBackend.broadcast(LARGE_ID_BASE, channel.ugid, "dhViolate", "imgViolatePunishGroupMsg", punish)
    }

    fun setRemind(uid: Long, channelId: String, status: Int) = synchronized(SvcBackend) {
        SvcBackend.unicast(uid, "dhChat", "setRemindUnicast",
            mapOf("uid" to uid, "channelReminds" to listOf(mapOf("channelId" to channelId, "status" to status))))
    }

    fun setGlobalConf(key: String, value: String) = synchronized(SvcBackend) {
        SvcBackend.broadcast(LARGE_ID_BASE, GLOBAL_GROUP, "dhConf", "cnt2ConfSetBroadcastMsg", mapOf("key" to key, "val" to value, "type" to 1))
    }

    fun blacklist(uid: Long, banUid: Long, nickName: String, add: Boolean) = synchronized(SvcBackend) {
        val list = blacklists.getOrPut(uid) { LinkedHashMap() }
        val user = mapOf("banUid" to banUid.toString(), "dhNickName" to nickName, "bound" to true, "logo" to "")
        if (add && !list.containsKey(banUid.toString())) {
            list[banUid.toString()] = mapOf("id" to "b$uid-$banUid", "uid" to uid.toString(), "blackUser" to user)
            SvcBackend.unicast(uid, "dhBlackList", "addToUserBlackListUnicast", user)
        } else if (!add && list.remove(banUid.toString()) != null) {
            SvcBackend.unicast(uid, "dhBlackList", "remFromUserBlackListUnicast", user)
        }
    }
}
