/*
 * Stand-in for the chat service's server side, the backend behind the svc transport, run in the
 * app's process (the service SDK stand-in, com.yy.platform.baseservice, hands it every call).
 * It keeps its state in memory, dispatches each request by server and function name to one
 * handler that reads the request JSON (RequestPacket.body) and computes the answer JSON
 * (ChannelInfo.data, code 0 or a refusal code), and pushes broadcasts to the sessions subscribed to
 * a group and unicasts to the sessions bound to a uid. The handlers live in the *Service files
 * beside this one.
 */
package svcbackend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.protobuf.nano.MessageNano
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import com.yy.service.proto.nano.svc.api.model.RequestPacket

object SvcBackend {

    /** Refusal codes of the transport itself. */
    const val NOT_BOUND = 401
    const val NO_SUCH_FUNCTION = 404
    const val BAD_REQUEST = 400

    /** How the backend reaches one connected client. */
    interface Client {
        fun onBroadcast(groupId: Long, subGroupId: Long, serverName: String, funcName: String, msg: ByteArray)

        fun onUnicast(serverName: String, funcName: String, msg: ByteArray)

        fun onForceUnbind(reason: String)
    }

    class Session internal constructor(val instId: Int, val appId: Long, internal val client: Client) {
        var uid = 0L
            internal set
        internal val groups = HashSet<Pair<Long, Long>>()
    }

    /** The answer bytes (a ChannelInfo), or the code of a call that failed in transport. */
    class Answer(val bytes: ByteArray, val failure: Int?, val message: String)

    /** One request as a handler sees it. */
    class Call(val session: Session, val request: JsonObject, val headers: Map<String, String>) {
        val uid: Long get() = session.uid

        /** The bound user, or a NOT_BOUND refusal when the session has none. */
        fun boundUid(): Long = if (uid != 0L) uid else throw Refusal(NOT_BOUND, "no bound user")
    }

    /** Thrown by a handler: the reply carries this code and no data. */
    class Refusal(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val sessions = ArrayList<Session>()
    private val handlers = HashMap<String, (Call) -> Any?>()
    private var nextInstId = 1
    private var nextPo = 1L

    init {
        OnlineService.register(this)
        // Login
        AccountService.register(this)

        // App framework
        UploadService.register(this)

        // Messenger
        MessengerService.register(this)

        // Home
        HomeService.register(this)

        // Settings
        SettingsService.register(this)

        // Push

        // Chat rooms
        ChatRoomService.register(this)

        // Tools tab and the rest

    }

    fun handle(serverName: String, funcName: String, handler: (Call) -> Any?) {
        handlers["$serverName/$funcName"] = handler
    }

    @Synchronized
    fun connect(appId: Long, client: Client): Session {
        val session = Session(nextInstId++, appId, client)
        sessions.add(session)
        return session
    }

    @Synchronized
    fun disconnect(session: Session) {
        sessions.remove(session)
    }

    /** Binds the session to a user; 0, or NOT_BOUND for a missing uid or token, or one the login server did not issue. */
    @Synchronized
    fun bind(session: Session, uid: Long, token: String): Int {
        if (uid <= 0 || token.isEmpty() || !AccountService.accepts(uid, token)) {
            return NOT_BOUND
        }
        session.uid = uid
        return 0
    }

    @Synchronized
    fun unbind(session: Session) {
        session.uid = 0
    }

    /** Unbinds the user's sessions from the server's side (a kick-out): each client hears a forced unbind. */
    @Synchronized
    fun forceUnbind(uid: Long, reason: String) {
        sessions.filter { it.uid == uid }.forEach {
            it.uid = 0
            it.client.onForceUnbind(reason)
        }
    }

    @Synchronized
    fun subscribe(session: Session, groups: List<Pair<Long, Long>>, join: Boolean) {
        if (join) session.groups.addAll(groups) else session.groups.removeAll(groups)
    }

    fun call(session: Session, serverName: String, funcName: String, packet: ByteArray, headers: Map<String, String>): Answer {
        val handler = synchronized(this) { handlers["$serverName/$funcName"] }
            ?: return Answer(ByteArray(0), NO_SUCH_FUNCTION, "no function $serverName/$funcName")
        val request = try {
            val body = RequestPacket.parseFrom(packet).body
            if (body.isEmpty()) JsonObject() else JsonParser().parse(body).asJsonObject
        } catch (e: Exception) {
            return Answer(reply(BAD_REQUEST, null), null, "bad request: $e")
        }
        return synchronized(this) {
            try {
                Answer(reply(0, handler(Call(session, request, headers))), null, "")
            } catch (refusal: Refusal) {
                Answer(reply(refusal.code, null), null, refusal.message ?: "")
            }
        }
    }

    /** Pushes a down message (header and data, as DownMsgWrapper reads it) to a group. */
    @Synchronized
    fun broadcast(groupId: Long, subGroupId: Long, serverName: String, funcName: String, data: Any?) {
        val msg = downMessage(data)
        sessions.filter { Pair(groupId, subGroupId) in it.groups }
            .forEach { it.client.onBroadcast(groupId, subGroupId, serverName, funcName, msg) }
    }

    /** Pushes a down message to every session bound to the user (but the one excepted: the user's other phones). */
    @Synchronized
    fun unicast(uid: Long, serverName: String, funcName: String, data: Any?, except: Session? = null) {
        val msg = downMessage(data)
        sessions.filter { it.uid == uid && it !== except }.forEach { it.client.onUnicast(serverName, funcName, msg) }
    }

    private fun downMessage(data: Any?): ByteArray =
        reply(0, mapOf("header" to mapOf("po" to nextPo++), "data" to data))

    private fun reply(code: Int, data: Any?): ByteArray {
        val info = ChannelInfo()
        info.code = code
        info.data = if (data == null) "" else gson.toJson(data)
        return MessageNano.toByteArray(info)
    }
}
