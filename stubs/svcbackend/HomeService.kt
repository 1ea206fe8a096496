/*
 * Part of the backend stand-in (see SvcBackend): what the home screens ask of the servers. My
 * channels and joining them (my other phones hear it), channel updates, my role, a room's
 * password, the rooms of a channel (create, update, delete, list), bans, reminds (my phones hear
 * a change of the total), an invite link's room, a new user's default channel and the general
 * reports. Channels and rooms are MessengerService's; each change pushes
 * the down message that reports it to the channel's group, as the servers do.
 */
package svcbackend

import com.google.gson.JsonObject
import com.lanrotec.mobile.framework.config.StatusCodes
import svcbackend.MessengerService.LARGE_ID_BASE

/**
 * Answers the home screens' calls by registering handlers on SvcBackend that read and change
 * MessengerService's in-memory channels and rooms, while reminds and general reports stay in this
 * object's own maps. Channel and room changes first pass through owned, which refuses anyone but
 * the channel's owner or an admin, and then broadcast the new state on the channel's group under
 * LARGE_ID_BASE. A join goes only to the user's other sessions, and remind changes and a new
 * default channel go to the user's sessions. New channel and room ids share one counter: with it
 * at 1, a default channel becomes c1 with rooms r2 and r3.
 */
object HomeService {

    /** Reminds per user: channel id to status (0 on, 1 off), and the user's total remind. */
    private val reminds = HashMap<Long, HashMap<String, Int>>()
    val totalReminds = HashMap<Long, Int>()
    /** The general reports received, in order (event name and payload). */
    val reports = ArrayList<Pair<String, String>>()
    private var nextId = 1
    private var nextUgid = 7000000L

    fun register(backend: SvcBackend) {
        backend.handle("dhRoom", "getUserChannelIds") { call ->
            val uid = call.boundUid()
            val ids = channels().values.filter { uid in it.members }.map { it.channelId }
            val offset = call.request.get("offset")?.asInt ?: 0
            mapOf("channelIds" to ids.drop(offset).take(call.request.get("rows")?.asInt ?: 100))
        }
        backend.handle("dhRoom", "getChannelList") { call ->
            call.boundUid()
            val ids = call.request.getAsJsonArray("channelIds").map { it.asString }
            mapOf("channels" to ids.mapNotNull { channels()[it] }.map(::channelJson))
        }
        backend.handle("dhRoom", "subscribeChannel") { call ->
            val channel = channel(call.request)
            channel.members.add(call.boundUid())
            SvcBackend.unicast(call.uid, "dhRoom", "subChannelUnicast", mapOf("channelId" to channel.channelId, "uid" to call.uid,
                "channel" to channelJson(channel)), call.session)
            true
        }
        backend.handle("dhRoom", "queryRole") { call ->
            val uid = call.boundUid()
            val channel = channel(call.request)
            mapOf("role" to when (uid) { channel.ownerId -> 2; in channel.admins -> 3; else -> 1 })
        }
        backend.handle("dhRoom", "checkRoomPassword") { call ->
            call.boundUid()
            val room = MessengerService.room(call.request.get("channelId").asString, call.request.get("roomId").asString)
            if (room.password != call.request.get("password").asString) {
                throw SvcBackend.Refusal(StatusCodes.invalidPasswordCode, "wrong password for ${room.roomId}")
            }
            mapOf("roomId" to room.roomId, "result" to true)
        }
        backend.handle("dhRoom", "updateChannel") { call ->
            val channel = owned(call, channel(call.request))
            channel.name = call.request.get("channelName").asString
            call.request.get("photoURL")?.asString?.takeIf { it.isNotEmpty() }?.let { channel.photoURL = it }
            SvcBackend.broadcast(LARGE_ID_BASE, channel.ugid, "dhRoom", "updateChannel", channelJson(channel))
            true
        }
        backend.handle("dhOnline", "queryChannelRoomsByPage") { call ->
            call.boundUid()
            val type = call.request.get("type").asInt
            val rooms = channel(call.request).rooms.values.filter { it.type == type }
            mapOf("rooms" to rooms.drop(call.request.get("start").asInt).take(PAGE).map(::roomJson))
        }
        backend.handle("dhRoom", "getRoomList") { call ->
            call.boundUid()
            val ids = call.request.getAsJsonArray("roomIds").map { it.asString }
            mapOf("rooms" to channels().values.flatMap { it.rooms.values }.filter { it.roomId in ids }.map(::roomJson))
        }
        backend.handle("dhRoom", "createRoom") { call ->
            val channel = owned(call, channel(call.request))
            val room = MessengerService.Room(channel.channelId, "r" + nextId++, nextUgid++, call.request.get("type").asInt)
            room.name = call.request.get("roomName").asString
            room.limit = call.request.get("limit").asInt
            channel.rooms[room.roomId] = room
            SvcBackend.broadcast(LARGE_ID_BASE, channel.ugid, "dhRoom", "createRoom", roomJson(room))
            null
        }
        backend.handle("dhRoom", "updateRoom") { call ->
            val room = roomById(call.request)
            owned(call, channels().getValue(room.channelId))
            room.name = call.request.get("roomName").asString
            room.limit = call.request.get("limit").asInt
            SvcBackend.broadcast(LARGE_ID_BASE, channels().getValue(room.channelId).ugid, "dhRoom", "updateRoom", roomJson(room))
            null
        }
        backend.handle("dhRoom", "deleteRoom") { call ->
            val room = roomById(call.request)
            val channel = owned(call, channels().getValue(room.channelId))
            channel.rooms.remove(room.roomId)
            ChatRoomService.drop(room)
            SvcBackend.broadcast(LARGE_ID_BASE, channel.ugid, "dhRoom", "deleteRoom", roomJson(room))
            null
        }
        backend.handle("dhRoom", "hasBanByThisChannel") { call ->
            call.boundUid() in channel(call.request).banned
        }
        backend.handle("dhChat", "findReminds") { call ->
            val uid = call.boundUid()
            val ids = call.request.getAsJsonArray("channelIds")?.map { it.asString }.orEmpty()
            val mine = reminds[uid].orEmpty()
            mapOf("channelReminds" to ids.map { mapOf("channelId" to it, "status" to (mine[it] ?: 0)) },
                "totalRemind" to mapOf("status" to (totalReminds[uid] ?: 0)))
        }
        backend.handle("dhChat", "setRemind") { call ->
            val uid = call.boundUid()
            call.request.getAsJsonObject("totalRemind")?.let {
                totalReminds[uid] = it.get("status").asInt
                SvcBackend.unicast(uid, "dhChat", "setRemindUnicast", mapOf("uid" to uid, "totalRemind" to mapOf("status" to totalReminds[uid])))
            }
            call.request.getAsJsonArray("channelReminds")?.forEach {
                val channelId = it.asJsonObject.get("channelId").asString
                val status = it.asJsonObject.get("status").asInt
                reminds.getOrPut(uid) { HashMap() }[channelId] = status
                MessengerService.setRemind(uid, channelId, status)
            }
            null
        }
        backend.handle("dhInvite", "room4LinkB") { call ->
            call.boundUid()
            val link = call.request.get("link").asString
            val room = MessengerService.links[link] ?: throw SvcBackend.Refusal(StatusCodes.invalidLinkCode, "no link $link")
            val channel = channels()[room.channelId]
            if (channel?.rooms?.get(room.roomId) == null) {
                throw SvcBackend.Refusal(StatusCodes.roomNotExistCode, "the room of $link is gone")
            }
            val creator = AccountService.users[channel.ownerId]
            mapOf("link" to link, "channelId" to channel.channelId, "channelName" to channel.name, "roomId" to room.roomId,
                "roomName" to room.name, "roomType" to room.type, "isLock" to (if (room.password.isEmpty()) 0 else 1),
                "limit" to room.limit, "photoURL" to channel.photoURL, "creatorName" to (creator?.get("nickName") ?: ""),
                "channelUserNum" to channel.members.size, "ugid" to room.ugid, "linkType" to (MessengerService.linkTypes[link] ?: 0))
        }
        backend.handle("dhUser", "createUserDefaultChannel") { call ->
            val uid = call.request.get("uid")?.asLong?.takeIf { it != 0L } ?: call.boundUid()
            val channel = MessengerService.Channel("c" + nextId++, nextUgid++, uid)
            channel.name = "$uid"
            channels()[channel.channelId] = channel
            for (type in listOf(1, 2)) {
                val room = MessengerService.Room(channel.channelId, "r" + nextId++, nextUgid++, type)
                room.limit = if (type == 1) 99 else 2000
                channel.rooms[room.roomId] = room
            }
            channelJson(channel).also { SvcBackend.unicast(uid, "dhUser", "createChannelUnicast", it) }
        }
        backend.handle("dhZoom", "generalReport") { call ->
            reports.add(call.request.get("eventName").asString to call.request.get("payload").asString)
            null
        }
    }

    private const val PAGE = 20

    private fun channels() = MessengerService.channels

    private fun channel(request: JsonObject): MessengerService.Channel {
        val id = request.get("channelId").asString
        return channels()[id] ?: throw SvcBackend.Refusal(StatusCodes.roomNotExistCode, "no channel $id")
    }

    private fun roomById(request: JsonObject): MessengerService.Room {
        val id = request.get("roomId").asString
        return channels().values.firstNotNullOfOrNull { it.rooms[id] }
            ?: throw SvcBackend.Refusal(StatusCodes.roomNotExistCode, "no room $id")
    }

    /** Only the channel's owner and admins change it. */
    private fun owned(call: SvcBackend.Call, channel: MessengerService.Channel): MessengerService.Channel {
        val uid = call.boundUid()
        if (uid != channel.ownerId && uid !in channel.admins) {
            throw SvcBackend.Refusal(StatusCodes.noCreateRoomPermission, "$uid may not change ${channel.channelId}")
        }
        return channel
    }

    private fun channelJson(channel: MessengerService.Channel) = mapOf(
        "channelId" to channel.channelId, "channelName" to channel.name, "photoURL" to channel.photoURL,
        "owner" to channel.ownerId, "ugid" to channel.ugid,
        "voiceRoomList" to channel.rooms.values.filter { it.type == 1 }.map { it.roomId },
        "txtRoomList" to channel.rooms.values.filter { it.type == 2 }.map { it.roomId })

    private fun roomJson(room: MessengerService.Room) = mapOf(
        "channelId" to room.channelId, "roomId" to room.roomId, "roomName" to room.name, "type" to room.type,
        "limit" to room.limit, "isLock" to (if (room.password.isEmpty()) 0 else 1), "ugid" to room.ugid)
}
