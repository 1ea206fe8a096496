/*
 * Part of the backend stand-in (see SvcBackend): the accounts. Its login server answers the login
 * SDK stand-in (com.yy.platform.loginlite): it holds a code sent to a phone (by SMS or by voice),
 * gives each phone or third-party user one uid and issues tokens, which log the user in again. Its
 * dhUser server keeps the app's users (loginSuccess, getPersonalUserInfo).
 */
package svcbackend

import java.util.UUID
import kotlin.random.Random

object AccountService {

    /** Failure codes of the login server (the SDK reports them as server failures). */
    const val WRONG_CODE = 11
    const val NO_CODE = 12
    const val BAD_TOKEN = 13

    /** dhUser's refusal for a user it does not know. */
    const val NO_SUCH_USER = 4004

    class SentCode(val code: String, val byVoice: Boolean)

    /** A login's answer: the user and its token, or the failure code (0 when it succeeded). */
    class Login(val uid: Long, val token: String, val isNew: Boolean, val failure: Int)

    private val codes = HashMap<String, SentCode>()
    private val uids = HashMap<String, Long>()
    private val tokens = HashMap<Long, String>()
    internal val users = HashMap<Long, MutableMap<String, Any?>>()
    private var nextUid = 10_000_001L

    fun register(backend: SvcBackend) {
        backend.handle("dhUser", "loginSuccess") { call ->
            val uid = call.boundUid()
            val isNew = uid !in users
            if (isNew) {
                val name = call.request.get("nickName")?.takeUnless { it.isJsonNull }?.asString
                users[uid] = mutableMapOf(
                    "uid" to uid,
                    "nickName" to if (name.isNullOrEmpty()) uid.toString() else name,
                    "photoUrl" to (call.request.get("photoUrl")?.takeUnless { it.isJsonNull }?.asString ?: ""),
                    "deviceId" to call.request.get("deviceId")?.takeUnless { it.isJsonNull }?.asString,
                    "country" to call.request.get("country")?.takeUnless { it.isJsonNull }?.asString,
                    "language" to call.request.get("language")?.takeUnless { it.isJsonNull }?.asString,
                    "type" to (call.request.get("type")?.asInt ?: 0),
                    "createTime" to System.currentTimeMillis()
                )
            }
            mapOf("uid" to uid, "isNew" to if (isNew) 1 else 0)
        }
        backend.handle("dhUser", "getPersonalUserInfo") { call ->
            val asked = call.request.get("uid")?.asLong ?: 0L
            val uid = if (asked != 0L) asked else call.boundUid()
            users[uid] ?: throw SvcBackend.Refusal(NO_SUCH_USER, "no user $uid")
        }
    }

    /** Holds a new code of the given length for the phone (as the SDK sends it) and sends it. */
    fun requestCode(phone: String, byVoice: Boolean, length: Int) = synchronized(SvcBackend) {
        codes[phone] = SentCode((1..length).joinToString("") { Random.nextInt(10).toString() }, byVoice)
    }

    /** The code last sent to the phone and how (stand-in API: what the user reads or hears). */
    fun codeFor(phone: String): SentCode? = synchronized(SvcBackend) { codes[phone] }

    /** A code is used once: the right one logs the phone's user in, a wrong one fails. */
    fun loginWithCode(phone: String, code: String): Login = synchronized(SvcBackend) {
        val sent = codes[phone] ?: return failed(NO_CODE)
        if (sent.code != code) return failed(WRONG_CODE)
        codes.remove(phone)
        login("phone:$phone")
    }

    /** The token issued at the user's last login logs the user in again. */
    fun loginWithToken(uid: Long, token: String?): Login = synchronized(SvcBackend) {
        if (token == null || tokens[uid] != token) failed(BAD_TOKEN) else Login(uid, token, false, 0)
    }

    /** A user the login server knows binds with the token of its last login; others with any token. */
    fun accepts(uid: Long, token: String): Boolean = synchronized(SvcBackend) { tokens[uid]?.equals(token) ?: true }

    /** A provider's token (or code) for one of its users, named by openId where the provider gives one. */
    fun loginWithThirdParty(channel: String, token: String, openId: String): Login = synchronized(SvcBackend) {
        val user = openId.ifBlank { token }
        if (user.isBlank()) failed(BAD_TOKEN) else login("$channel:$user")
    }

    private fun login(account: String): Login {
        val known = uids[account]
        val uid = known ?: nextUid++.also { uids[account] = it }
        val token = UUID.randomUUID().toString()
        tokens[uid] = token
        return Login(uid, token, known == null, 0)
    }

    private fun failed(code: Int) = Login(0, "", false, code)
}
