/*
 * Data class for a pushed count-increase message; addCount defaults to 1, and atUids is the only
 * mutable field.
 */
package com.lanrotec.mobile.home.bean

data class PBDownAddCountMsg(
    val messageId: String = "",
    val messageType: Int = -1,
    val channelId: String = "",
    val roomId: String = "",
    val roomType: Int = -1,
    val addCount: Int = 1,
    var atUids: MutableList<Long> = mutableListOf<Long>(),
    val fromUid: Long = 0L
)
