/*
 * Keeps the writer's state in object fields, with start, flush and write marked @Synchronized.
 * start must run first, because write drops every line while logDir is null. The five level
 * methods pass only the tag, thread id and message on to write. write opens a file on the first
 * line, and opens another whenever the current one is gone or too large.
 */
package tv.athena.klog.hide.writer

import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tv.athena.klog.hide.impl.LogConfig

/**
 * Writes log lines at or above the write level to text files in the log folder, one file per
 * start (`<tag prefix>_yyyy_MM_dd_HH_mm.txt`), and a new one when a file outgrows the maximum size.
 * Lines are buffered until flush().
 */
object LogWriter {

    private var printLevel = Log.INFO
    /**
     * write drops lines below this level. It defaults to INFO, so verbose and debug lines are
     * skipped until setWriteLevel lowers it.
     */
    private var writeLevel = Log.INFO
    private var debuggable = false
    private var logDir: File? = null
    private var tagPrefix = ""
    private var file: File? = null
    private var writer: Writer? = null
    private val lineTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun init() {}

    fun setPrintLevel(level: Int) { printLevel = level }

    fun setWriteLevel(level: Int) { writeLevel = level }

    fun setDebuggable(debuggable: Boolean) { this.debuggable = debuggable }

    @Synchronized
    fun start(logDir: String, tmpDir: String, tagPrefix: String, printLevel: Int) {
        // Closing and dropping the writer makes the next write open a file in the new folder with
        // the new prefix.
        writer?.close()
        writer = null
        // mkdirs makes the folder and any missing parents before the first file is opened in it.
        this.logDir = File(logDir).apply { mkdirs() }
        this.tagPrefix = tagPrefix
        this.printLevel = printLevel
    }

    @Synchronized
    fun flush() {
        writer?.flush()
    }

    fun v(tag: String, file: String, method: String, line: Int, tid: Long, msg: String) = write(Log.VERBOSE, "V", tag, tid, msg)
    fun d(tag: String, file: String, method: String, line: Int, tid: Long, msg: String) = write(Log.DEBUG, "D", tag, tid, msg)
    fun i(tag: String, file: String, method: String, line: Int, tid: Long, msg: String) = write(Log.INFO, "I", tag, tid, msg)
    fun w(tag: String, file: String, method: String, line: Int, tid: Long, msg: String) = write(Log.WARN, "W", tag, tid, msg)
    fun e(tag: String, file: String, method: String, line: Int, tid: Long, msg: String) = write(Log.ERROR, "E", tag, tid, msg)

    @Synchronized
    private fun write(level: Int, mark: String, tag: String, tid: Long, msg: String) {
        // A null folder means start has not run yet, so the line is dropped.
        val dir = logDir ?: return
        if (level < writeLevel) return
        try {
            val current = file
            // A new file is chosen on the first write after start, when the file has been deleted,
            // or once it is larger than getMaxFileSize.
            if (writer == null || current == null || !current.exists() || current.length() > LogConfig.getMaxFileSize()) {
                writer?.close()
                writer = null
                val name = tagPrefix + "_" + SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US).format(Date())
                var next = File(dir, "$name.txt")
                var index = 1
                // This skips full files: if name.txt is over the limit, it tries name_1.txt, then
                // name_2.txt and so on. A file at or under the limit is reused.
                while (next.exists() && next.length() > LogConfig.getMaxFileSize()) {
                    next = File(dir, "${name}_${index++}.txt")
                }
                file = next
                // Append mode keeps what an earlier writer left in a reused file.
                writer = FileWriter(next, true)
            }
            // Example: level W, tag Net and thread 12 give "<time> W/Net [12] msg".
            writer?.write("${lineTime.format(Date())} $mark/$tag [$tid] $msg\n")
        } catch (e: Exception) {
            // A failure to open or write is only logged to logcat. The line is lost and callers
            // never see the exception.
            Log.e("LogWriter", "write failed", e)
        }
    }
}
