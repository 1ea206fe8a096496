/*
 * Keeps reminder counts and banned-channel flags for channels by calling ChannelRepository and
 * publishing what it returns. Each repository call reports back through a ResultCallback. Reminder
 * responses update the shared UnreadCountStore and remindsLiveData, and failures go to
 * errorLiveData. Banned flags live in the IComMessenger service that is fetched from AxisCenter on
 * first use.
 */
package com.lanrotec.mobile.home.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.bean.ChannelReminds
import com.lanrotec.mobile.framework.bean.PBRemindsFind
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.util2.UnreadCountStore
import com.lanrotec.mobile.home.data.ChannelDataRepository
import com.lanrotec.mobile.home.data.ChannelRepository
import com.lanrotec.mobile.home.data.HomeRepository

class PersonalViewModel : ViewModel() {
    val remindsLiveData = MutableLiveData<PBRemindsFind.Resp>()
    val errorLiveData = MutableLiveData<MSThrowable>()
    private val repository = ChannelRepository.create(HomeRepository.create(), ChannelDataRepository.create())

    // messenger service looked up on first use
    private val bannedChannelList by lazy {
        // Each use below asserts this result is non-null, so those calls throw
        // NullPointerException if AxisCenter returns no IComMessenger.
        tv.athena.core.axis.AxisCenter.getService(IComMessenger::class.java)
    }

    fun getBannedByChannelList() = bannedChannelList!!.getBannedByChannelList()

    override fun onCleared() {
        super.onCleared()
        repository.clear()
    }

    fun saveChannelReminds(channelReminds: ChannelReminds) {
        repository.updateReminds(null, mutableListOf(channelReminds), object : ResultCallback {
            override fun onSuccess(data: Any) {
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                throwable?.let { errorLiveData.value = it }
            }
        })
    }

    fun updateBannedState(channelId: String) {
        repository.refreshChannel(channelId, object: ResultCallback {
            override fun onSuccess(data: Any) {
                if (data is Boolean) {
                    // Only a Boolean result updates the flag; any other success payload is
                    // ignored.
                    bannedChannelList!!.setUserBannedInfo(channelId, data)
                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                // Unlike the other error handlers here, this one posts the throwable even when it
                // is null.
                errorLiveData.value = throwable
            }
        })
    }

    fun setChannelBanned(channelId: String, status: Boolean) {
        bannedChannelList!!.setUserBannedInfo(channelId, status)
    }

    fun queryReminds(type: Int, ids: List<String>?) {
        repository.loadRemindCounts(type, ids, object: ResultCallback {
            override fun onSuccess(data: Any) {
                if (data is PBRemindsFind.Resp) {
                    // Type 1 sets the store's ready flag from the total: status 0 gives true and
                    // anything else gives false. Other types store each channel's status as its
                    // count, so a channel remind (c1, 3) gives putChannelCount(c1, 3).
                    if (type == 1) {
                        if (data.totalRemind.status == 0) {
                            UnreadCountStore.instance.setReady(true)
                        } else {
                            UnreadCountStore.instance.setReady(false)
                        }
                    } else {
                        data.channelReminds?.let { reminds ->
                            reminds.forEach { remind ->
                                UnreadCountStore.instance.putChannelCount(remind.channelId, remind.status)
                            }
                        }
                    }
                    // Published for every response of the expected type, after the store has been
                    // updated.
                    remindsLiveData.value = data
                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                throwable?.let { errorLiveData.value = it }
            }
        })
    }

    fun isChannelBanned(channelId: String): Boolean {
        // Only key presence is checked, so a channel counts as banned whenever its id is a key,
        // whatever value is stored for it.
        return getBannedByChannelList().containsKey(channelId)
    }
}
