/*
 * Exposes PBDownUpdateUser values as LiveData. The view model registers with EventBus when created
 * and unregisters in onCleared. Each non-null ServiceRawRequest arriving in onSvcUnitCastEvent is
 * handed to the UserDownMsgEventHandler built with this instance. publishUpdate logs the uid and
 * posts the value to updatedUser.
 */
package com.fentezo.lanrotec.settings.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanrotec.mobile.framework.bean.PBDownUpdateUser
import tv.athena.annotation.MethodMarker
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import tv.athena.service.api.message.ServiceRawRequest

class UserDownMsgViewModel: ViewModel() {

    private val TAG = javaClass.simpleName

    private val updatedUser = MutableLiveData<PBDownUpdateUser>()
    fun getUpdatedUser(): MutableLiveData<PBDownUpdateUser> {
        return updatedUser
    }

    private val eventBinder = UserDownMsgEventHandler(this)

    @MethodMarker
    fun onSvcUnitCastEvent(event: ServiceRawRequest?) {
        event?.let {
            eventBinder.dispatchEvent(it)
        }
    }

    init {
        EventBus.register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.unregister(this)
    }

    fun publishUpdate(item: PBDownUpdateUser) {
        KLog.i(TAG, "update user: ${item.uid}")
        updatedUser.value = item
    }
}
