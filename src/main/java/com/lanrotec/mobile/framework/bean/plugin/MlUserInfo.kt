/*
 * Groups a player's profile, counts, ranks, seasons and commonly used heroes in one mutable data
 * class, nesting Rank, Season and Hero objects.
 */
package com.lanrotec.mobile.framework.bean.plugin

/**
 * Every field has a default, so an empty instance can be built and filled later.
 */
data class MlUserInfo(
    var gameUid: Long = 0,
    var userIcon: String? = null,
    var nickName: String? = null,
    var level: Int = 0,
    var heroCount: Int = 0,
    var heroSkinCount: Int = 0,
    var matchCount: Int = 0,
    var heartCount: Int = 0,
    var pickCount: Int = 0,
    var markLevel: Int = 0,
    var highestRank: Rank? = null,
    var nowRank: Rank? = null,
    var currentSeason: Season? = null,
    var totalSeason: Season? = null,
    var commonlyUsedHero: MutableList<Hero>? = null,
    var shard: Int = 0
)
