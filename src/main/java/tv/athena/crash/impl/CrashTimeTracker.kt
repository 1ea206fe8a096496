/*
 * Keeps a rolling window of recent crash times: each recordCrash loads the stored list, drops
 * entries older than the timeout of 150000 ms, appends the current time and saves the list.
 */
package tv.athena.crash.impl

/**
 * 崩溃时间跟踪器
 */
object CrashTimeTracker {

    /** 崩溃记录的有效时长，超过此时长的记录会被移除 */
    private var timeoutMillis: Long = 1000L * 60 * 2 + 1000 * 30

    private const val MAX_COUNT = 3L

    /**
     * 记录崩溃时间
     */
    fun recordCrash() {
        val timeList = CrashTimeStore.getCrashTimes()
        val currentTime = System.currentTimeMillis()
        removeExpired(timeList, currentTime, timeoutMillis)
        timeList.add(currentTime)
        CrashTimeStore.saveCrashTimes(timeList)
    }

    private fun removeExpired(timeList: MutableList<Long>, currentTime: Long, timeoutMillis: Long) {
        val expireTime = mutableListOf<Long>()
        for (time in timeList) {
            // The comparison is strict, so an entry exactly 150000 ms old stays and one 150001 ms
            // old is removed.
            if ((currentTime - time) > timeoutMillis) {
                expireTime.add(time)
            }
        }
        timeList.removeAll(expireTime)
    }
}
