/*
 * Handles the result of an Agora token request. A PBAudioInfo.Resp success is logged and
 * republished as an AudioChangeOverEvent carrying its app id and token. Any other success payload
 * is only logged, and errors are only logged at debug level.
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.chatroom.api.AudioChangeOverEvent
import com.lanrotec.mobile.commessenger.bean.PBAudioInfo
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog

class AgoraTokenCallback : ResultCallback {
    override fun onSuccess(data: Any) {
        KLog.d("ComMessenger", " getAgoraToken: $data")
        if (data is PBAudioInfo.Resp) {
            KLog.d("ComMessenger", "getAgoraToken result: $data")
            EventBus.post(AudioChangeOverEvent(data.agoraAppId,
                    data.agoraToken,
                    1))
        }
    }

    override fun onError(code: Int, throwable: MSThrowable?) {
        KLog.d("ComMessenger", " getAgoraToken error: $code, $throwable")
    }
}
