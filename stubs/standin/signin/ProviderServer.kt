/*
 * Stand-in for the sign-in providers' https servers, which can't be had here: Twitch's OAuth token
 * endpoint (id.twitch.tv/oauth2/token: the code its login page gave, for an access token), its user
 * API (api.twitch.tv/kraken/user: the token's user) and VK's photos.getAll (the user's photo), and
 * the host of the chat's pictures and videos (static.chatservice.example/img|video/<name>), which
 * answers from the COS uploads (chat/<name>) that the HTTP stand-in keeps. A
 * tunnelling proxy on loopback that ends the TLS itself, with its own certificate for those hosts:
 * start() points the JVM's https proxy (https.proxyHost/Port) at it and its trust store
 * (javax.net.ssl.trustStore) at that certificate, so the app's own https requests reach it
 * unchanged. The trust store is read when the HTTP layer builds its client at the app's start, so
 * start() runs before that (@BeforeClass). Answers go by path whatever the host; the other https
 * hosts' stand-ins (listed in hosts) add their paths' answers with route().
 */
package standin.signin

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

object ProviderServer {

    private const val PASSWORD = "standin"
    private const val MEDIA_HOST = "static.chatservice.example"
    private val hosts = listOf(
        "id.twitch.tv", "api.twitch.tv", "api.vk.com",
        // Push
        "push-service.example", "push.example", "xpush-api.pushservice.example", "xpush-api-test.pushservice.example",
        // Feedback
        "feedback.example",
        // Chat rooms
        MEDIA_HOST,
        // Tools tab and the rest
    )
    private val routes = HashMap<String, (Request) -> Pair<Int, String>>()
    private val codes = HashMap<String, Pair<String, String>>()
    private val tokens = HashMap<String, Pair<String, String>>()
    private var proxy: ServerSocket? = null

    /** What Twitch's login page gives for a user who signs in: a code for the token endpoint. */
    @Synchronized
    fun twitchCode(userId: String, name: String): String =
        UUID.randomUUID().toString().also { codes[it] = Pair(userId, name) }

    /** A request that came through the tunnel: its host, request line and headers, and body. */
    class Request(val host: String, val target: String, val head: String, val body: ByteArray)

    /** Answers the requests for a path with a status and a JSON or text body. */
    @Synchronized
    fun route(path: String, answer: (Request) -> Pair<Int, String>) {
        routes[path] = answer
    }

    @Synchronized
    fun start() {
        if (proxy != null) return
        val dir = File(System.getProperty("java.io.tmpdir"), "signin-standin-${ProcessHandle.current().pid()}").apply { mkdirs() }
        val keys = File(dir, "keys.p12")
        ProcessBuilder(
            File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "standin",
            "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=signin-standin",
            "-ext", "SAN=" + hosts.joinToString(",") { "dns:$it" }, "-storetype", "PKCS12",
            "-keystore", keys.path, "-storepass", PASSWORD, "-keypass", PASSWORD
        ).inheritIO().start().waitFor()
        val keyStore = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, PASSWORD.toCharArray()) } }
        val trust = File(dir, "trust.p12")
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("standin", keyStore.getCertificate("standin"))
            trust.outputStream().use { store(it, PASSWORD.toCharArray()) }
        }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, PASSWORD.toCharArray()) }.keyManagers
        val tunnel = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        proxy = tunnel
        thread(isDaemon = true, name = "signin-proxy") {
            while (true) {
                val client = tunnel.accept()
                // The TLS of the JVM's first provider at the time (Conscrypt under Robolectric).
                thread(isDaemon = true) { client.use { serve(it, SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }) } }
            }
        }
        System.setProperty("javax.net.ssl.trustStore", trust.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", tunnel.localPort.toString())
        // HttpsURLConnection (the push SDK's) takes the JVM's default socket factory, made once per
        // JVM, maybe before the trust store above was set: it is made again with that trust.
        val trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trustStore) }.trustManagers
        HttpsURLConnection.setDefaultSSLSocketFactory(TrustingFactory(trustManagers))
    }

    /** The TLS of the JVM's first provider when a connection is made (Conscrypt under Robolectric), with these trust managers. */
    private class TrustingFactory(private val trust: Array<TrustManager>) : SSLSocketFactory() {
        private fun tls() = SSLContext.getInstance("TLS").apply { init(null, trust, null) }.socketFactory
        override fun getDefaultCipherSuites(): Array<String> = tls().defaultCipherSuites
        override fun getSupportedCipherSuites(): Array<String> = tls().supportedCipherSuites
        override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket = tls().createSocket(s, host, port, autoClose)
        override fun createSocket(host: String, port: Int): Socket = tls().createSocket(host, port)
        override fun createSocket(host: String, port: Int, local: InetAddress, localPort: Int): Socket = tls().createSocket(host, port, local, localPort)
        override fun createSocket(host: InetAddress, port: Int): Socket = tls().createSocket(host, port)
        override fun createSocket(host: InetAddress, port: Int, local: InetAddress, localPort: Int): Socket = tls().createSocket(host, port, local, localPort)
    }

    /** Answers the CONNECT, ends the TLS and answers the requests that come through it. */
    private fun serve(client: Socket, tls: SSLContext) {
        val host = head(client.getInputStream())?.removePrefix("CONNECT ")?.substringBefore(':') ?: return
        if (host !in hosts) {
            client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\n\r\n".toByteArray())
            return
        }
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
        val secure = tls.socketFactory.createSocket(client, host, client.port, false) as SSLSocket
        secure.useClientMode = false
        val input = secure.inputStream
        while (true) {
            val request = head(input) ?: return
            val target = request.substringAfter(' ').substringBefore(' ')
            val length = Regex("(?i)content-length: *(\\d+)").find(request)?.groupValues?.get(1)?.toInt() ?: 0
            val bytes = ByteArray(length).also { var read = 0; while (read < length) read += input.read(it, read, length - read) }
            val route = synchronized(this) { routes[target.substringBefore('?')] }
            if (route != null) {
                val (code, text) = route(Request(host, target, request, bytes))
                respond(secure, "$code ${if (code < 400) "OK" else "Error"}", text.toByteArray())
                continue
            }
            val media = Regex("/(img|video)/([^/]+)").matchEntire(target.substringBefore('?'))
            if (host == MEDIA_HOST && media != null) {
                // Fetched from the HTTP stand-in's file store (through the JVM's http proxy setting).
                val file = try { URL("http://$MEDIA_HOST/files/chat/" + media.groupValues[2]).readBytes() } catch (e: IOException) { null }
                respond(secure, if (file != null) "200 OK" else "404 Not Found", file ?: ByteArray(0))
                continue
            }
            val body = String(bytes)
            val answer = when (target.substringBefore('?')) {
                "/oauth2/token" -> token(parse(body)["code"])
                "/kraken/user" -> user(parse(target.substringAfter('?', ""))["oauth_token"])
                "/method/photos.getAll" -> JSONObject().put("response", JSONArray().put(1).put(JSONObject().put("src_big", "")))
                else -> JSONObject().put("error", "no such path")
            }
            respond(secure, if (answer.has("error")) "400 Bad Request" else "200 OK", answer.toString().toByteArray())
        }
    }

    private fun respond(secure: SSLSocket, status: String, bytes: ByteArray) {
        secure.outputStream.write(("HTTP/1.1 $status\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\n\r\n").toByteArray() + bytes)
        secure.outputStream.flush()
    }

    /** The request line and headers, or null when the connection ends. */
    private fun head(input: InputStream): String? {
        val head = StringBuilder()
        while (!head.endsWith("\r\n\r\n")) {
            val b = input.read()
            if (b < 0) return null
            head.append(b.toChar())
        }
        return head.toString()
    }

    @Synchronized
    private fun token(code: String?): JSONObject {
        val user = codes.remove(code ?: "") ?: return JSONObject().put("error", "invalid code")
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return JSONObject().put("access_token", token).put("token_type", "bearer")
    }

    @Synchronized
    private fun user(token: String?): JSONObject {
        val user = tokens[token ?: ""] ?: return JSONObject().put("error", "invalid token")
        return JSONObject().put("_id", user.first).put("display_name", user.second).put("logo", "")
    }

    private fun parse(text: String): Map<String, String> = text.split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
}
