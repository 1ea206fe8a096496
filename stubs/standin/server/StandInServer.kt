/*
 * Stand-in for the app's HTTP servers, which can't be had here (the API host's plugin index, the
 * Hiido statistics collector, a file store for uploads and downloads, the config centre, the plugin
 * packages, among them the Tools plugin that svcbackend.MessengerService lists): one small
 * server on loopback that computes its answers from what it receives and holds. start() points the
 * JVM's HTTP proxy setting (http.proxyHost/http.proxyPort, read by java.net's default ProxySelector,
 * which OkHttp and HttpURLConnection ask for each request) at it, so every plain-http host the app
 * names reaches this server with the request the app sends; loopback stays direct. Endpoints are
 * routed by path whatever the host, so a service's test and production hosts meet the same one;
 * other parts add theirs with handle().
 */
package standin.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.json.JSONObject

class StandInServer {

    /** Each statistics report (its query and form fields), in arrival order. */
    val statistics = CopyOnWriteArrayList<Map<String, String>>()

    /** Uploaded files by file name; downloads serve them. */
    val files = ConcurrentHashMap<String, ByteArray>()

    /** The plugin index: names of held files by plugin tag. */
    val plugins = ConcurrentHashMap<String, List<String>>()

    /** Config values by app name. */
    val config = ConcurrentHashMap<String, Map<String, String>>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        files[TOOLS_ZIP] = toolsZip
        // hlog.hiido.com/c.gif: the statistics collector.
        handle("/c.gif") { exchange ->
            statistics.add(query(exchange) + form(exchange))
            answer(exchange, 200, statistics.size.toString())
        }
        // api(-test).chatservice.example: the plugin index for the tag in the JSON body.
        handle("/pluginPlf/findPluginPackages") { exchange ->
            val tag = JSONObject(String(exchange.requestBody.readBytes())).optString("tag")
            val items = JSONArray()
            plugins[tag].orEmpty().filter { files.containsKey(it) }.forEach { name ->
                items.put(JSONObject().put("id", name).put("name", name)
                    .put("url", fileUrl(exchange, name)).put("md5", md5(files.getValue(name))))
            }
            answer(exchange, 200, result(JSONObject().put("res", items)))
        }
        // Uploads: stores each file part and answers with where it is kept and the form fields.
        handle("/upload") { exchange ->
            val stored = JSONObject()
            val fields = JSONObject()
            multipart(exchange).forEach { (name, fileName, content) ->
                if (fileName != null) {
                    files[fileName] = content
                    stored.put(fileName, fileUrl(exchange, fileName))
                } else {
                    fields.put(name, String(content))
                }
            }
            answer(exchange, 200, result(JSONObject().put("files", stored).put("fields", fields)))
        }
        // Downloads of stored files, from a "Range: bytes=<start>-" on when asked.
        handle("/files/") { exchange ->
            val content = files[exchange.requestURI.path.removePrefix("/files/")]
            val start = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull()
            when {
                content == null -> answer(exchange, 404, "no such file")
                start == null -> answer(exchange, 200, content)
                else -> answer(exchange, 206, content.copyOfRange(minOf(start, content.size), content.size))
            }
        }
        // config(-test).example: the config centre (tv.athena.config.manager.AppConfig).
        handle("/config") { exchange ->
            answer(exchange, 200, JSONObject(config[query(exchange)["app"]].orEmpty()).toString())
        }
    }

    fun handle(path: String, handler: (HttpExchange) -> Unit) {
        server.createContext(path) { exchange ->
            exchange.use {
                try {
                    handler(it)
                } catch (e: Exception) {
                    answer(it, 400, e.toString())
                }
            }
        }
    }

    fun start(): StandInServer {
        server.start()
        System.setProperty("http.proxyHost", server.address.address.hostAddress)
        System.setProperty("http.proxyPort", server.address.port.toString())
        return this
    }

    fun stop() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server.stop(0)
    }

    companion object {

        /** The Tools plugin's package: its page script (the fixture beside this file) under tools/yoga_lua/. */
        const val TOOLS_ZIP = "tools.zip"
        private const val TOOLS_PAGE = "tools/yoga_lua/PluginEntryYoga.lua"
        val toolsZip: ByteArray by lazy {
            ByteArrayOutputStream().also { bytes ->
                ZipOutputStream(bytes).use { zip ->
                    listOf("tools/", "tools/yoga_lua/").forEach { zip.putNextEntry(ZipEntry(it)) }
                    zip.putNextEntry(ZipEntry(TOOLS_PAGE))
                    zip.write(StandInServer::class.java.getResourceAsStream(TOOLS_PAGE)!!.readBytes())
                }
            }.toByteArray()
        }

        fun answer(exchange: HttpExchange, code: Int, body: String) = answer(exchange, code, body.toByteArray())

        fun answer(exchange: HttpExchange, code: Int, body: ByteArray) {
            exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.write(body)
        }

        /** The app's usual answer: {"code": 0, "msg": "ok", "data": ...}. */
        fun result(data: Any) = JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString()

        fun query(exchange: HttpExchange) = fields(exchange.requestURI.rawQuery)

        /** The fields of a form body (application/x-www-form-urlencoded); none for other bodies. */
        fun form(exchange: HttpExchange): Map<String, String> {
            val type = exchange.requestHeaders.getFirst("Content-Type") ?: return emptyMap()
            return if (type.startsWith("application/x-www-form-urlencoded")) {
                fields(String(exchange.requestBody.readBytes()))
            } else emptyMap()
        }

        private fun fields(text: String?): Map<String, String> = text.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

        /** The parts of a multipart body as (field name, file name or null, content). */
        fun multipart(exchange: HttpExchange): List<Triple<String, String?, ByteArray>> {
            val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
            if (boundary.isNullOrEmpty()) return emptyList()
            // ISO-8859-1 maps each byte to one char, so the split keeps binary content intact.
            val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
            return body.split("--$boundary").drop(1).filter { !it.startsWith("--") }.map { part ->
                val head = part.substringBefore("\r\n\r\n")
                val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
                val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                Triple(name, fileName, content.toByteArray(Charsets.ISO_8859_1))
            }
        }

        private fun fileUrl(exchange: HttpExchange, name: String) =
            "http://" + exchange.requestHeaders.getFirst("Host") + "/files/" + name

        fun md5(bytes: ByteArray) =
            MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
