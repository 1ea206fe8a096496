/*
 * Stand-in for the YY service SDK's core (the connection to the service platform). Every call is
 * handed to the in-process backend stand-in (svcbackend.SvcBackend) on the core's own thread, and
 * the answers, pushes and state changes come back on that thread, as the SDK's do.
 */
package com.yy.platform.baseservice

import android.os.Bundle
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import svcbackend.SvcBackend

class b_2 internal constructor(
    private val appId: Long,
    private val log: b.b.a?,
    private val statusListener: c_2.a
) {
    private val thread = Executors.newSingleThreadExecutor { Thread(it, "svc-core").apply { isDaemon = true } }
    private val requestIds = AtomicInteger(0)
    private val unicastListeners = mutableListOf<c_2.f>()
    private val broadcastListeners = mutableListOf<c_2.d>()
    private var forceUnbindListener: c_2.b? = null
    private var tokenProvider: c_2.g? = null
    private var metrics: c_2.e? = null
    private var defaultHeaders: Map<String, String> = emptyMap()

    private val session = SvcBackend.connect(appId, object : SvcBackend.Client {
        override fun onBroadcast(groupId: Long, subGroupId: Long, serverName: String, funcName: String, msg: ByteArray) {
            thread.execute { broadcastListeners.toList().forEach { it.a(appId, subGroupId, groupId, serverName, funcName, "", msg) } }
        }

        override fun onUnicast(serverName: String, funcName: String, msg: ByteArray) {
            thread.execute { unicastListeners.toList().forEach { it.a(0, serverName, funcName, "", msg) } }
        }

        override fun onForceUnbind(reason: String) {
            thread.execute {
                statusListener.a(1)
                forceUnbindListener?.a(appId, 0, reason)
            }
        }
    })

    val instId: Int get() = session.instId


    internal fun close() {
        SvcBackend.disconnect(session)
        thread.shutdown()
    }

    fun bind(uid: Long, token: ByteArray, callback: d_2.a<com.yy.platform.baseservice.c.b.b_2>) {
        val id = requestIds.incrementAndGet()
        thread.execute {
            val given = if (token.isEmpty()) tokenProvider?.a(appId) ?: token else token
            val code = SvcBackend.bind(session, uid, String(given, Charsets.UTF_8))
            if (code == 0) {
                statusListener.a(2)
                callback.a(id, com.yy.platform.baseservice.c.b.b_2("", 0, "bound $uid", emptyMap()))
            } else {
                callback.a(id, code, 0, Exception("bind refused: $code"))
            }
        }
    }

    fun unBind(callback: d_2.a<com.yy.platform.baseservice.c.g.b>) {
        val id = requestIds.incrementAndGet()
        thread.execute {
            SvcBackend.unbind(session)
            statusListener.a(1)
            callback.a(id, com.yy.platform.baseservice.c.g.b("", 0, ""))
        }
    }

    fun rpcCall(request: com.yy.platform.baseservice.c.d.a, options: Bundle, callback: d_2.a<com.yy.platform.baseservice.c.d.b>) {
        val id = requestIds.incrementAndGet()
        thread.execute {
            val start = System.currentTimeMillis()
            val headers = defaultHeaders + request.headers
            val answer = SvcBackend.call(session, request.serverName, request.funcName, request.data, headers)
            val uri = "${request.serverName}/${request.funcName}"
            metrics?.a(appId.toInt(), uri, System.currentTimeMillis() - start, answer.failure?.toString() ?: "0")
            if (answer.failure == null) {
                callback.a(id, com.yy.platform.baseservice.c.d.b(request.context, 0, "", request.serverName, request.funcName, answer.bytes, emptyMap()))
            } else {
                callback.a(id, answer.failure, 0, Exception("$uri failed: ${answer.message}"))
            }
        }
    }

    fun subscribeBroadcast(groups: ArrayList<com.yy.platform.baseservice.d.b>, callback: d_2.a<com.yy.platform.baseservice.c.c.b>) {
        val id = requestIds.incrementAndGet()
        thread.execute {
            SvcBackend.subscribe(session, groups.map { Pair(it.a, it.b) }, true)
            callback.a(id, com.yy.platform.baseservice.c.c.b("", 0))
        }
    }

    fun unSubscribeBroadcast(groups: ArrayList<com.yy.platform.baseservice.d.b>, callback: d_2.a<com.yy.platform.baseservice.c.c.b>) {
        val id = requestIds.incrementAndGet()
        thread.execute {
            SvcBackend.subscribe(session, groups.map { Pair(it.a, it.b) }, false)
            callback.a(id, com.yy.platform.baseservice.c.c.b("", 0))
        }
    }

    fun setTokenProvider(provider: c_2.g) {
        tokenProvider = provider
    }

    fun setForceUnBindListener(listener: c_2.b) {
        forceUnbindListener = listener
    }

    fun registUnicastListener(listener: c_2.f) {
        thread.execute { unicastListeners.add(listener) }
    }

    fun unregistUnicastListener(listener: c_2.f) {
        thread.execute { unicastListeners.remove(listener) }
    }

    fun registBroadcastListener(listener: c_2.d) {
        thread.execute { broadcastListeners.add(listener) }
    }

    fun unregistBroadcastListener(listener: c_2.d) {
        thread.execute { broadcastListeners.remove(listener) }
    }

    fun setHiidoMetricsApi(api: c_2.e) {
        metrics = api
    }

    fun setDefaultHeaders(headers: MutableMap<String, String>) {
        defaultHeaders = HashMap(headers)
    }

    /**
     * Route arguments choose among server sets; the one in-process backend needs no choice. The
     * core connects once it has them (the last step of the app's set-up), so the status changes
     * reach an app that already holds this core: it starts unconnected, then connects.
     */
    fun setDefaultRouteArgs(args: MutableMap<String, String>) {
        if (connecting) return
        connecting = true
        thread.execute {
            statusListener.a(0)
            log?.a("connected, instId ${session.instId}")
            statusListener.a(1)
        }
    }

    private var connecting = false
}
