/*
 * Part of the backend stand-in (see SvcBackend): the dhOnline server, who is online.
 */
package svcbackend

object OnlineService {

    /** The users that pinged; read and written under the backend's lock, as its handlers run. */
    private val online = HashSet<Long>()

    fun register(backend: SvcBackend) {
        backend.handle("dhOnline", "ping") { call ->
            online.add(call.boundUid())
            null
        }
    }

    fun isOnline(uid: Long): Boolean = synchronized(SvcBackend) { uid in online }
}
