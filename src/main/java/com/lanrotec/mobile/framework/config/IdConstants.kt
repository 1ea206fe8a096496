package com.lanrotec.mobile.framework.config

/**
 * Ids shared with the server: the top-level id of the broadcast groups that channels, rooms and the
 * heartbeat subscribe under.
 */
object IdConstants {

    private const val LARGE_ID_BASE = 4294967296L

    @JvmStatic
    fun largeIdBase(): Long = LARGE_ID_BASE
}
