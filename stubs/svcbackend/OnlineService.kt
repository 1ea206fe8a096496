/*
 * Part of the backend stand-in (see SvcBackend): the dhOnline server, who is online.
 */
package svcbackend

object OnlineService {

    /** uid -> time of the last ping. */
    private val lastPing = HashMap<Long, Long>()

    fun register(backend: SvcBackend) {
        backend.handle("dhOnline", "ping") { call ->
            if (call.uid == 0L) {
                throw SvcBackend.Refusal(SvcBackend.NOT_BOUND, "ping without a bound user")
            }
            lastPing[call.uid] = System.currentTimeMillis()
            null
        }
    }

    @Synchronized
    fun isOnline(uid: Long): Boolean = lastPing.containsKey(uid)
}
