/*
 * Stand-in for the push servers, https hosts that can't be had here (push-service.example,
 * push.example: the push SDK's PushLogin, ReportThirdToken, RegPushApp, UnRegPushApp, SetTag,
 * DelTag, ReportStatistics; xpush-api(-test).pushservice.example: the app's mobpush/updateToken).
 * Answered through standin.signin.ProviderServer (start(), in @BeforeClass): a
 * device registers with its hdid and gets a push token, reports its vendor tokens, binds and
 * unbinds accounts, sets and deletes tags, reports message statistics; token reports are kept.
 * send() pushes a message to every device bound to an account through the vendor channel the
 * device reported (FCM: standin.push.FcmServer), as the push server does.
 */
package standin.push

import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import standin.signin.ProviderServer

object PushServerStandIn {

    private const val OK = 200
    private const val FCM = 128

    /** A registered device: its hdid, its vendor tokens by type, its tags. */
    class Device(val hdid: String) {
        val thirdTokens = HashMap<Int, String>()
        val tags = LinkedHashSet<String>()
    }

    private val devices = HashMap<String, Device>()
    private val bindings = HashMap<String, MutableSet<String>>()
    private val outages = HashMap<String, Int>()
    private var nextMsgId = System.currentTimeMillis()

    private val tokenReports = ArrayList<JSONObject>()
    private val statistics = ArrayList<JSONObject>()

    /** The app's token reports (mobpush/updateToken bodies), oldest first. */
    @Synchronized
    fun tokenReports(): List<JSONObject> = ArrayList(tokenReports)

    /** The message statistics reported (type, msgID, pushID, stat, thirdToken), oldest first. */
    @Synchronized
    fun statistics(): List<JSONObject> = ArrayList(statistics)

    /** Starts ProviderServer and adds these paths. */
    @Synchronized
    fun start() {
        ProviderServer.start()
        ProviderServer.route("/push/PushLogin") { req -> answer(req) { login(it) } }
        ProviderServer.route("/push/ReportThirdToken") { req -> answer(req) { thirdTokens(it) } }
        ProviderServer.route("/push/RegPushApp") { req -> answer(req) { bind(it) } }
        ProviderServer.route("/push/UnRegPushApp") { req -> answer(req) { unbind(it) } }
        ProviderServer.route("/push/SetTag") { req -> answer(req) { tags(it, true) } }
        ProviderServer.route("/push/DelTag") { req -> answer(req) { tags(it, false) } }
        ProviderServer.route("/push/ReportStatistics") { req -> answer(req) { report(it) } }
        ProviderServer.route("/mobpush/updateToken") { req -> answer(req) { updateToken(it) } }
    }

    /** The next `times` requests for the path fail with 503, as when that server is down. */
    @Synchronized
    fun outage(path: String, times: Int) {
        outages[path] = times
    }

    @Synchronized
    fun device(hdid: String): Device? = devices.values.firstOrNull { it.hdid == hdid }

    /** The push token the device with this hdid was given. */
    @Synchronized
    fun token(hdid: String): String? = devices.entries.firstOrNull { it.value.hdid == hdid }?.key

    @Synchronized
    fun bound(account: String): Set<String> = bindings[account].orEmpty().mapNotNull { devices[it]?.hdid }.toSet()

    /**
     * Pushes the payload to each device bound to the account through its FCM token; the message id
     * is new unless given. Returns how many devices it went to.
     */
    fun send(account: String, pushId: Long, payload: String, msgId: Long = synchronized(this) { ++nextMsgId }): Int {
        val tokens = synchronized(this) { bindings[account].orEmpty().mapNotNull { devices[it]?.thirdTokens?.get(FCM) } }
        val data = mapOf("payload" to payload, "msgid" to msgId.toString(), "pushid" to pushId.toString())
        return tokens.count { FcmServer.send(it, data) }
    }

    private fun answer(req: ProviderServer.Request, handle: (JSONObject) -> JSONObject): Pair<Int, String> = synchronized(this) {
        val path = req.target.substringBefore('?')
        val down = outages[path] ?: 0
        if (down > 0) {
            outages[path] = down - 1
            return 503 to "server down"
        }
        val body = try { JSONObject(String(req.body)) } catch (e: Exception) { return 400 to "bad request" }
        OK to handle(body).toString()
    }

    private fun result(code: Int) = JSONObject().put("resCode", code)

    /** The device's token: the one its hdid has, or a new one. */
    private fun login(body: JSONObject): JSONObject {
        val hdid = body.optString("deviceID")
        if (hdid.isEmpty() || body.optInt("appid") <= 0) return result(400)
        val token = devices.entries.firstOrNull { it.value.hdid == hdid }?.key
            ?: ("yy-" + UUID.randomUUID()).also { devices[it] = Device(hdid) }
        return result(OK).put("tokenID", token)
    }

    private fun thirdTokens(body: JSONObject): JSONObject {
        val device = devices[body.optString("tokenID")] ?: return result(401)
        val taken = JSONArray()
        val list = body.optJSONArray("thirdToken") ?: JSONArray()
        for (i in 0 until list.length()) {
            val entry = list.getJSONObject(i)
            device.thirdTokens[entry.getInt("type")] = entry.getString("token")
            taken.put(JSONObject().put("type", entry.getInt("type")))
        }
        return result(OK).put("thirdToken", taken)
    }

    private fun bind(body: JSONObject): JSONObject {
        val token = body.optString("tokenID")
        val device = devices[token] ?: return result(401)
        if (body.optString("ticket").isEmpty()) return result(403)
        body.optString("thirdtokenNonSys").takeIf { it.isNotEmpty() }?.let { device.thirdTokens[FCM] = it }
        bindings.getOrPut(body.getString("account")) { HashSet() }.add(token)
        return result(OK)
    }

    private fun unbind(body: JSONObject): JSONObject {
        val token = body.optString("tokenID")
        if (token !in devices) return result(401)
        bindings[body.getString("account")]?.remove(token)
        return result(OK)
    }

    private fun tags(body: JSONObject, set: Boolean): JSONObject {
        val device = devices[body.optString("tokenID")] ?: return result(401)
        val list = body.optJSONArray("tag") ?: return result(400)
        val names = (0 until list.length()).map { list.getString(it) }
        if (set && !body.optBoolean("append")) device.tags.clear()
        if (set) device.tags.addAll(names) else device.tags.removeAll(names)
        return result(OK)
    }

    /** Keeps each statistic and answers with the ones taken, which the SDK then clears. */
    private fun report(body: JSONObject): JSONObject {
        if (body.optString("tokenID") !in devices) return result(401)
        val taken = JSONArray()
        val list = body.optJSONArray("pushMsgStat") ?: JSONArray()
        for (i in 0 until list.length()) {
            val stat = list.getJSONObject(i)
            statistics.add(stat)
            taken.put(JSONObject().put("msgID", stat.getLong("msgID")).put("stat", stat.getInt("stat")))
        }
        return result(OK).put("pushMsgStat", taken)
    }

    private fun updateToken(body: JSONObject): JSONObject {
        if (body.optString("token").isEmpty()) return JSONObject().put("code", 1).put("msg", "no token")
        tokenReports.add(body)
        return JSONObject().put("code", 0).put("msg", "ok")
    }
}
