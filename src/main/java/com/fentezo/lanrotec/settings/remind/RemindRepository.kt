/*
 * Routes remind fetches and saves to the remote source only, wrapping each caller's callback in a
 * class that forwards success and error unchanged. The local source is used only by clear, which
 * clears the remote source first and then the local one. Instances come from create or the
 * constructor, and both need both sources.
 */
package com.fentezo.lanrotec.settings.remind

import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.bean.ChannelReminds
import com.lanrotec.mobile.framework.bean.TotalRemind
import com.lanrotec.mobile.framework.error.MSThrowable

class RemindRepository(private val remoteSource: RemindDataSource, private val localSource: RemindDataSource): RemindDataSource {

    companion object {
        fun create(remoteDataSource: RemindDataSource, localDataSource: RemindDataSource): RemindRepository{
            return RemindRepository(remoteDataSource, localDataSource)
        }
    }

    override fun saveRemind(totalRemind: TotalRemind, remindList: List<ChannelReminds>?, callback: ResultCallback) {
        // remindList may be null and is passed to the remote source as is.
        remoteSource.saveRemind(totalRemind, remindList, ChannelRemindCallback(callback))
    }

    override fun fetchRemindByUid(uid: Long, callback: ResultCallback) {
        remoteSource.fetchRemindByUid(uid, UidRemindCallback(callback))
    }

    override fun fetchGlobalRemind(callback: ResultCallback) {
        remoteSource.fetchGlobalRemind(GlobalRemindCallback(callback))
    }

    /**
     * Remote is cleared before local, so if the remote clear throws, the local source is not
     * cleared.
     */
    override fun clear() {
        remoteSource.clear()
        localSource.clear()
    }

    /**
     * Passes the onSuccess data and the onError code and throwable straight to the wrapped
     * callback; UidRemindCallback and ChannelRemindCallback below behave the same way.
     */
    class GlobalRemindCallback(private val callback: ResultCallback): ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(errorCode: Int, throwable: MSThrowable?) {
            callback.onError(errorCode, throwable)
        }
    }

    class UidRemindCallback(private val callback: ResultCallback): ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(errorCode: Int, throwable: MSThrowable?) {
            callback.onError(errorCode, throwable)
        }
    }

    class ChannelRemindCallback(private val callback: ResultCallback): ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(errorCode: Int, throwable: MSThrowable?) {
            callback.onError(errorCode, throwable)
        }
    }
}
