/*
 * Wraps one ServiceRequest as a () -> Unit, so it can be passed around and run later. Running it
 * routes the request to the ComMessenger handler chosen by its funcName.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.service.api.message.ServiceRequest

class SvcBroadcastEventAction(private val event: ServiceRequest) : (() -> Unit) {

    // Dispatches the broadcast to its handler by function name
    override fun invoke() {
        val funcName = event.funcName
        // Names must match exactly. An unlisted funcName falls through the when and is ignored, so
        // a new broadcast type has no effect until a branch is added here.
        when (funcName) {
            "cnt2ConfSetBroadcastMsg" -> ComMessenger.onCnt2ConfSet(event)
            "addAdminMsg" -> ComMessenger.onAddAdminMsg(event)
            "removeAdminMsg" -> ComMessenger.onRemoveAdmin(event)
            "updateUserMsg" -> ComMessenger.onUpdateUserMsg(event)
            "channelOprBanMsg" -> ComMessenger.onChannelOprBan(event)
            "channelOprUnBanMsg" -> ComMessenger.onChannelOprUnBan(event)
            "txtRoomBanMsg" -> ComMessenger.onTxtRoomBan(event)
            "txtRoomUnBanMsg" -> ComMessenger.onTxtRoomUnBan(event)
            "voiceRoomBanMsg" -> ComMessenger.onVoiceRoomBan(event)
            "voiceRoomUnBanMsg" -> ComMessenger.onVoiceRoomUnBan(event)
            "imgViolatePunishGroupMsg" -> ComMessenger.onImgViolatePunishGroup(event)
        }
    }

}
