/*
 * Wraps one ServiceRawRequest as a () -> Unit. Running it hands the request to the ComMessenger
 * unicast handler chosen by its funcName.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.service.api.message.ServiceRawRequest

class SvcUnitCastEventAction(private val event: ServiceRawRequest) : (() -> Unit) {

    // Dispatches the unicast to its handler by function name
    override fun invoke() {
        val funcName = event.funcName
        // Names must match exactly, and any unlisted funcName is ignored without logging.
        when (funcName) {
            "updateUserMsgUnicast" -> ComMessenger.onUpdateUserUnicast(event)
            "imgViolatePunishUcUnicast" -> ComMessenger.onImgViolatePunishUnicast(event)
            "setRemindUnicast" -> ComMessenger.onSetRemindUnicast(event)
            "addToUserBlackListUnicast" -> ComMessenger.onAddToBlackListUnicast(event)
            "remFromUserBlackListUnicast" -> ComMessenger.onRemoveFromBlackListUnicast(
                    event)
        }
    }

}
