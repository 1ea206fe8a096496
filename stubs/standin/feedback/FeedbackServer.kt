/*
 * Stand-in for the feedback server (https://feedback.example/userFeedback), reached through the one
 * https stand-in, standin.signin.ProviderServer (host in its list): it reads the multipart form the
 * app posts, keeps each feedback (its fields, among them "nyy", and its files by field name) in
 * order for a test to read, and answers as the server does, with a JSON code.
 */
package standin.feedback

import standin.signin.ProviderServer

object FeedbackServer {

    class Feedback(val fields: Map<String, String>, val files: Map<String, Pair<String, ByteArray>>)

    val received = ArrayList<Feedback>()

    /** Starts the https stand-in (before the app builds its HTTP client) with this path on it. */
    fun start() {
        ProviderServer.start()
        ProviderServer.route("/userFeedback") { request ->
            val boundary = Regex("(?i)content-type: *multipart/[a-z-]+; *boundary=([^\\r\\n;]+)").find(request.head)?.groupValues?.get(1)
                ?: return@route 400 to "{\"code\":400}"
            val fields = HashMap<String, String>()
            val files = HashMap<String, Pair<String, ByteArray>>()
            // ISO-8859-1 keeps every byte as one char, so the files' bytes survive the split.
            for (part in String(request.body, Charsets.ISO_8859_1).split("--$boundary").drop(1).dropLast(1)) {
                val head = part.substringBefore("\r\n\r\n")
                val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
                val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                if (fileName == null) fields[name] = String(content.toByteArray(Charsets.ISO_8859_1))
                else files[name] = fileName to content.toByteArray(Charsets.ISO_8859_1)
            }
            synchronized(received) { received.add(Feedback(fields, files)) }
            200 to "{\"code\":0}"
        }
    }
}
