/*
 * Part of the backend stand-in (see SvcBackend): the dhOnline server, who is online.
 */
package svcbackend

object OnlineService {

    /** The users that pinged; read and written under the backend's lock, as its handlers run. */
    private val online = HashSet<Long>()

    fun register(backend: SvcBackend) {
        backend.handle("dhOnline", "ping") { call ->
            if (call.uid == 0L) {
                throw SvcBackend.Refusal(SvcBackend.NOT_BOUND, "ping without a bound user")
            }
            online.add(call.uid)
            null
        }
    }

    fun isOnline(uid: Long): Boolean = synchronized(SvcBackend) { uid in online }
}
