/*
 * Carries a uid with per-channel remind settings and a total remind; both remind fields default to
 * null, so readers must null-check them.
 */
package com.lanrotec.mobile.commessenger.bean

import com.lanrotec.mobile.framework.bean.ChannelReminds
import com.lanrotec.mobile.framework.bean.TotalRemind

class PBDownSetRemind {
    /**
     * uid
     */
    open var uid: Long = 0

    /**
     * 频道级提醒设置
     */
    open var channelReminds: List<ChannelReminds>? = null

    /**
     * 看自己的连续未被@ 数、连续未读数
     */
    open var totalRemind: TotalRemind? = null

}
