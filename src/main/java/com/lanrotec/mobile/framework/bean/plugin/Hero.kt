/*
 * Holds one hero's match statistics in mutable fields, each defaulting to null or zero.
 */
package com.lanrotec.mobile.framework.bean.plugin

/**
 * winRate is stored as given and is not derived from winCount and matchCount.
 */
data class Hero(
    var id: String? = null,
    var name: String? = null,
    var photoUrl: String? = null,
    var iconUrl: String? = null,
    var matchCount: Int = 0,
    var winCount: Int = 0,
    var winRate: Double = 0.0,
    var mvpCount: Int = 0,
    var pantaKill: Int = 0,
    var legendary: Int = 0,
    var score: Double = 0.0,
    var damagePerMin: Int = 0,
    var sufferPerMin: Int = 0,
    var assistKing: Int = 0
)
