package com.lanrotec.mobile.commessenger

import tv.athena.service.api.message.ServiceRequest

/**
 * Wraps one broadcast request as a no-argument function. Invoking it routes the request to the
 * matching ComMessenger handler.
 */
class SvcBroadcastEventAction(private val event: ServiceRequest) : (() -> Unit) {

    // Dispatches the broadcast to its handler by function name
    override fun invoke() {
        val funcName = event.funcName
        // Unlisted function names fall through silently, so each new broadcast needs its own
        // branch here.
        when (funcName) {
            "cnt2ConfSetBroadcastMsg" -> ComMessenger.instance.onCnt2ConfSet(event)
            "addAdminMsg" -> ComMessenger.instance.onAddAdminMsg(event)
            "removeAdminMsg" -> ComMessenger.instance.onRemoveAdmin(event)
            "updateUserMsg" -> ComMessenger.instance.onUpdateUserMsg(event)
            "channelOprBanMsg" -> ComMessenger.instance.onChannelOprBan(event)
            "channelOprUnBanMsg" -> ComMessenger.instance.onChannelOprUnBan(event)
            "txtRoomBanMsg" -> ComMessenger.instance.onTxtRoomBan(event)
            "txtRoomUnBanMsg" -> ComMessenger.instance.onTxtRoomUnBan(event)
            "voiceRoomBanMsg" -> ComMessenger.instance.onVoiceRoomBan(event)
            "voiceRoomUnBanMsg" -> ComMessenger.instance.onVoiceRoomUnBan(event)
            "imgViolatePunishGroupMsg" -> ComMessenger.instance.onImgViolatePunishGroup(event)
        }
    }

}
