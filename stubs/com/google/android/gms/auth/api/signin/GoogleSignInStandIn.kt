/*
 * Stand-in for Google's sign-in page (Play services' account picker), which can't be had here: it
 * answers the sign-in intent GoogleSignInApi gave, as Google does, with one Google user's account
 * and a server auth code. The result goes back to the activity that started the sign-in.
 */
package com.google.android.gms.auth.api.signin

import android.content.Intent
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object GoogleSignInStandIn {

    fun answer(googleUserId: String, name: String): Intent {
        val account = JSONObject()
            .put("id", googleUserId)
            .put("tokenId", UUID.randomUUID().toString())
            .put("email", "$googleUserId@gmail.example")
            .put("displayName", name)
            .put("serverAuthCode", UUID.randomUUID().toString())
            .put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
            .put("obfuscatedIdentifier", googleUserId)
            .put("grantedScopes", JSONArray().put("profile").put("email"))
        return Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()))
    }
}
