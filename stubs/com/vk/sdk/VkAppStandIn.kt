/*
 * Stand-in for the VK app, which can't be had here: where VKSdk.login hands the sign-in to it, it
 * answers as VK does, giving the SDK an access token for one VK user; the activity that started
 * the login then gets RESULT_OK with the returned intent.
 */
package com.vk.sdk

import android.content.Context
import android.content.Intent
import java.util.UUID

object VkAppStandIn {

    /** The request code VKSdk.login started the sign-in with. */
    val requestCode: Int get() = VKServiceActivity.VKServiceType.Authorization.outerCode

    fun answer(context: Context, vkUserId: String, email: String): Intent {
        val token = VKAccessToken.tokenFromParameters(
            mapOf("access_token" to UUID.randomUUID().toString(), "user_id" to vkUserId, "expires_in" to "0", "email" to email)
        )
        VKAccessToken.replaceToken(context, token)
        return Intent()
    }
}
