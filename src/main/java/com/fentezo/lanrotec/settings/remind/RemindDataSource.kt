/*
 * Contract for reading and saving remind settings through ResultCallback; the fetch and save
 * methods default to bodies that never call the callback.
 */
package com.fentezo.lanrotec.settings.remind

import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.bean.ChannelReminds
import com.lanrotec.mobile.framework.bean.TotalRemind

interface RemindDataSource {
    fun fetchRemindByUid(uid: Long, callback: ResultCallback) {}
    fun fetchGlobalRemind(callback: ResultCallback) {}
    fun saveRemind(totalRemind: TotalRemind, remindList: List<ChannelReminds>?, callback: ResultCallback) {}
    /**
     * The only abstract member, so every implementer must define it.
     */
    fun clear()
}
