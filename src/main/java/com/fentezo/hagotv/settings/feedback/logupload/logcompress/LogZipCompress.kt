package com.fentezo.hagotv.settings.feedback.logupload.logcompress

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * Zips the feedback's files (logs and images) into one archive in a folder, and unpacks zipped
 * logs. compressFiles answers (0, the zip's path), or (an error number, null).
 */
class LogZipCompress private constructor() {

    companion object {
        private val instance = LogZipCompress()

        @JvmStatic
        fun getInstance(): LogZipCompress = instance
    }

    fun decompress(file: File, dir: String) {
        ZipFile(file).use { zip ->
            for (entry in zip.entries()) {
                if (entry.isDirectory) continue
                val target = File(dir, File(entry.name).name)
                zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
            }
        }
    }

    fun compressFiles(files: List<File>, level: Int, dir: String): Pair<Int?, String?> {
        val zip = File(dir, "feedback_${System.currentTimeMillis()}.zip")
        return try {
            ZipOutputStream(FileOutputStream(zip)).use { out ->
                if (level > 0) out.setLevel(level)
                for (file in files) {
                    if (!file.isFile) continue
                    out.putNextEntry(ZipEntry(file.name))
                    file.inputStream().use { it.copyTo(out) }
                    out.closeEntry()
                }
            }
            Pair(0, zip.path)
        } catch (e: Exception) {
            zip.delete()
            Pair(1, null)
        }
    }
}
