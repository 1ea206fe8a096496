package com.lanrotec.mobile.framework.config

import tv.athena.util.ChannelUtil
import tv.athena.util.RuntimeInfo

/**
 * The distribution channel of this install (for example "official" for the store build), as the
 * package's manifest names it.
 */
class ChannelConfig private constructor() {

    fun resolveChannelName(): String = ChannelUtil.getChannel(RuntimeInfo.getAppContext())

    companion object {
        @JvmStatic
        val instance = ChannelConfig()

        @JvmStatic
        fun getChannelName(): String = instance.resolveChannelName()

        @JvmStatic
        fun getDistributionChannel(): String = instance.resolveChannelName()
    }
}
