/*
 * Groups request and response beans for three channel queries: a page of channel ids, channel
 * details for a list of ids, and the frozen state of each channel. The channel-detail and
 * frozen-state requests use lateinit lists, so these must be assigned before they are read.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean
import com.lanrotec.mobile.home.api.MSChannelInfo

object PBChannelQeury {

    class Ids {
        class Req : BaseServiceBean() {
            /**
             * Paging defaults are offset 0 and rows 100.
             */
            var offset = 0
            var rows = 100
        }

        class Resp {
            /**
             * Nullable, so an absent list stays null instead of empty.
             */
            var channelIds: List<String>? = null
        }
    }

    class ChannelList {

        class Req {
            lateinit var channelIds: List<String>
        }

        class Resp {
            lateinit var channels: List<MSChannelInfo>
        }
    }

    class ChannelsFrozenState {

        class Req {
            lateinit var channelId: List<String>
            var noRamdom: Boolean = true
        }

        class Resp {
            /**
             * Starts as an empty map, so a lookup before the map is filled returns null for any
             * id.
             */
            var channelsFrozenState: Map<String, VioLateInfo> = mutableMapOf()
        }

        class VioLateInfo {
            lateinit var channelId: String
            var banEndMills: Long = 0

            /**
             * These are val with -1 defaults, so Kotlin code cannot assign them after
             * construction.
             */
            val banHour: Int = -1
            val violateCount: Int = -1
            val violateSortType: Int = -1
            val nextBanHour: Int = -1
            val nextViolateCountDiff: Int = -1

            lateinit var violateLevel: String
            lateinit var violateOrderNum: String
            lateinit var date4Month: String
        }
    }


}
