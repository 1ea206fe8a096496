/*
 * Describes one rank tier with its image, level and star count.
 */
package com.lanrotec.mobile.framework.bean.plugin

data class Rank(
    var rank: String? = null,
    var img: String? = null,
    var level: Int = 0,
    var star: Int = 0
)
