package com.lanrotec.mobile.app.push

/**
 * Holds the current push token, user id and device id.
 */
object PushStateStore {
    /**
     * Plain mutable fields with no synchronization; readers see whatever was last assigned.
     */
    var token: String = ""
    var userId: String = ""
    var deviceId: String = ""
}
