/*
 * Part of the backend stand-in (see SvcBackend): the settings' servers. dhUser/editUserInfo changes
 * the bound user's name and photo (the users AccountService keeps; a photo only when one is sent)
 * and pushes the change (updateUserMsg to everyone, updateUserMsgUnicast to the user);
 * dhViolate/violateReport keeps each report, in order, and answers that it was taken.
 */
package svcbackend

import com.google.gson.JsonObject

object SettingsService {

    /** The reports received, as the app sent them (with the reporting user as "from"). */
    val reports = ArrayList<JsonObject>()

    fun register(backend: SvcBackend) {
        backend.handle("dhUser", "editUserInfo") { call ->
            val uid = call.boundUid()
            val user = AccountService.users[uid] ?: throw SvcBackend.Refusal(AccountService.NO_SUCH_USER, "no user $uid")
            call.request.get("nickName")?.takeUnless { it.isJsonNull }?.asString?.let { user["nickName"] = it }
            call.request.get("photoUrl")?.takeUnless { it.isJsonNull }?.asString?.let { user["photoUrl"] = it }
            MessengerService.editProfile(uid, user["nickName"] as String, user["photoUrl"] as String)
            null
        }
        backend.handle("dhViolate", "violateReport") { call ->
            reports.add(call.request.deepCopy().apply { addProperty("from", call.boundUid()) })
            mapOf("result" to true)
        }
    }
}
