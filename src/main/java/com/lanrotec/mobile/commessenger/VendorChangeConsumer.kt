/*
 * Reacts to a pushed audio vendor string. One value asks RemoteMsgDataSource for a new token for
 * the controller's channel and voice room; the other posts an empty AudioChangeOverEvent.
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.chatroom.api.AudioChangeOverEvent
import com.lanrotec.mobile.commessenger.remote.RemoteMsgDataSource
import io.reactivex.functions.Consumer
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog

internal class VendorChangeConsumer<T> : Consumer<T> {

  override fun accept(t: T) {
    t as String?
    KLog.debug("ComMessenger", "audio VENDOR: $t")
    // Nothing happens when no voice controller is set, or for any other value, including null.
    when (t) {
      "agora" -> {
        ComMessenger.voiceController?.run {
          RemoteMsgDataSource.regenerateSwToken(channelId, voiceRoomId, AgoraTokenCallback())
        }
      }
      "yy" -> {
        ComMessenger.voiceController?.run {
          EventBus.post(AudioChangeOverEvent("", "", 0))
        }
      }
    }
  }
}
