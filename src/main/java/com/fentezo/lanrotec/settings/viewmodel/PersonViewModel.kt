/*
 * Holds profile and reminder state for the settings screens and sends profile edits to the
 * service. editUserInfo encodes a PBUserEdit request and sends it straight to the dhUser service,
 * handing the result to the caller's callback. The reminder calls go through one repository that
 * is created with the view model and cleared in onCleared. They publish their outcomes into
 * LiveData: save status, errors and the fetched user.
 */
package com.fentezo.lanrotec.settings.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.fentezo.lanrotec.settings.bean.proto.PBUserEdit
import com.fentezo.lanrotec.settings.remind.NoopRemindDataSource
import com.fentezo.lanrotec.settings.remind.RemindRepository
import unnamed.RemindUserRepository
import com.lanrotec.mobile.framework.bean.MSUser
import com.lanrotec.mobile.framework.bean.PBRemindsFind
import com.lanrotec.mobile.framework.bean.TotalRemind
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import tv.athena.util.MessageCodec

class PersonViewModel : ViewModel() {

    private val remindsLiveData = MutableLiveData<PBRemindsFind.Resp>()
    private val saveSuccess = MutableLiveData<Boolean>()
    private val errorLiveData = MutableLiveData<MSThrowable>()
    private val userLiveData = MutableLiveData<MSUser>()

    val userInfo: MutableLiveData<MSUser>
        get() = userLiveData

    fun editUserInfo(userInfo: MSUser, callback: SvcPbRequester.SvcResultCallBack<ChannelInfo>) {
        val req: SvcReqWrapper = SvcReqWrapper().apply {
            serverName = "dhUser"
            funcName = "editUserInfo"
            content = "editUserInfo"
        }
        val packet: RequestPacket = RequestPacket()
        // A null or empty photo URL builds the request without a photo, so only the nickname is
        // sent. Otherwise the URL goes into the request constructor alongside the nickname.
        if(userInfo.photoUrl == null || userInfo.photoUrl == ""){
            val operate: PBUserEdit.Req = PBUserEdit.Req()
            operate.nickName = userInfo.nickName
            packet.body = MessageCodec.encode(operate)
        }else{
            val operate: PBUserEdit.Req = PBUserEdit.Req(userInfo.photoUrl)
            operate.nickName = userInfo.nickName
            packet.body = MessageCodec.encode(operate)
        }


        req.runIfValid(packet)

        SvcPbRequester.sendRequest(req, callback)
    }


    private val repository = RemindRepository.create(RemindUserRepository.create(), NoopRemindDataSource.create())

    fun handleRemindUpdate(uid: Long) {

        repository.fetchRemindByUid(uid, object : ResultCallback {
            override fun onSuccess(data: Any) {
                // Observers of getSaveSuccess see true or false according to whether
                // fetchRemindByUid succeeded. setValue must run on the main thread, so these
                // callbacks are expected to run there.
                saveSuccess.value = true
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                saveSuccess.value = false
            }
        })
    }

    fun reportTotalRemind(remind: TotalRemind) {

        repository.saveRemind(remind, null, object : ResultCallback {
            override fun onSuccess(data: Any) {

            }

            // Success is ignored. An error is published only when it carries a throwable, so a
            // bare error code is dropped.
            override fun onError(code: Int, throwable: MSThrowable?) {
                throwable?.let {
                    errorLiveData.value = it
                }
            }

        })
    }


    override fun onCleared() {
        super.onCleared()
        repository.clear()
    }

    fun getSaveSuccess(): MutableLiveData<Boolean> {
        return saveSuccess
    }

    fun fetchUserInfo() {
        repository.fetchGlobalRemind(object: ResultCallback {
            override fun onSuccess(data: Any) {
                // Any result that is not an MSUser is ignored, and the previous user value stays
                // in place.
                if (data is MSUser) {
                    userLiveData.value = data
                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                if (throwable != null) {
                    errorLiveData.value = throwable
                }
            }
        })
    }
}
