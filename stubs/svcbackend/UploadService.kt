/*
 * Part of the backend stand-in (see SvcBackend): the dhUser server's upload grants. A bound user
 * gets a file name in the asked folder and a token for one upload of it, or a token per request of
 * a sliced upload of a name it was given.
 */
package svcbackend

import java.util.UUID

object UploadService {

    const val NOT_YOURS = 403

    /** The file names given out, with the user each was given to. */
    private val owners = HashMap<String, Long>()

    /** The tokens issued, with the file each allows. */
    private val tokens = HashMap<String, String>()

    fun register(backend: SvcBackend) {
        backend.handle("dhUser", "getUploadFileName") { call ->
            mapOf("uid" to call.uid, "fileName" to newFileName(call))
        }
        backend.handle("dhUser", "genUploadToken") { call ->
            val fileName = newFileName(call)
            mapOf("uid" to call.uid, "fileName" to fileName, "token" to newToken(fileName))
        }
        backend.handle("dhUser", "genMultipartUploadToken") { call ->
            val fileName = call.request.get("fileName")?.asString.orEmpty()
            if (owners[fileName] != call.uid || call.uid == 0L) {
                throw SvcBackend.Refusal(NOT_YOURS, "no upload of $fileName for ${call.uid}")
            }
            mapOf("token" to newToken(fileName))
        }
    }

    /** The file a token allows, if it was issued. */
    fun fileOf(token: String): String? = synchronized(SvcBackend) { tokens[token] }

    private fun newFileName(call: SvcBackend.Call): String {
        call.boundUid()
        val dir = call.request.get("dir")?.asString.orEmpty().trim('/')
        val suffix = call.request.get("fileSuffix")?.asString.orEmpty().lowercase()
        val fileName = "$dir/${call.uid}_${UUID.randomUUID().toString().replace("-", "")}.$suffix".trimStart('/')
        owners[fileName] = call.uid
        return fileName
    }

    private fun newToken(fileName: String): String {
        val token = UUID.randomUUID().toString()
        tokens[token] = fileName
        return token
    }
}
