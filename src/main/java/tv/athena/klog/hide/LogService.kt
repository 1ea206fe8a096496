/*
 * Sets up logging and lists the log files. initialize fills LogConfig with a 100 MiB file cap,
 * info print and write levels and a "KLog" tag prefix, and only then calls LogBootstrap.start.
 * LogConfig.setTagPrefix has no effect once LogConfig.start has run. getLogFiles reads the
 * directory that LogConfig settled on, and flush forwards to LogWriter.
 */
package tv.athena.klog.hide

import android.util.Log
import java.io.File
import java.util.Arrays
import tv.athena.core.axis.AxisInitializer
import tv.athena.klog.api.ILogConfig
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogLevel
import tv.athena.klog.hide.impl.LogConfig
import tv.athena.klog.hide.util.FileComparator
import tv.athena.klog.hide.util.LogBootstrap
import tv.athena.klog.hide.writer.LogWriter

class LogService : AxisInitializer, ILogService {

    override fun getLogConfig(): ILogConfig = LogConfig

    override fun initialize() {
        Log.e("LogService", "------LogService init--------")
        LogConfig
                .setMaxFileSize(100 * 1024 * 1024L)
                .setPrintLevel(LogLevel.info())
                .setWriteLevel(LogLevel.info())
                .setTagPrefix("KLog")
        LogBootstrap.start()
    }

    /**
     * Returns only .txt and .zip files, sorted by FileComparator. A missing directory, a null
     * listing or no matching files all give an empty array. While LogConfig has no directory path
     * yet, File("") is checked, and it does not exist.
     */
    override fun getLogFiles(): Array<File> {
        val dir = File(LogConfig.getLogDir() ?: "")
        if (dir.exists()) {
            val files: Array<File>? = dir.listFiles()
            if (files != null) {
                val list = ArrayList<File>()
                for (file in files) {
                    if (file.name.endsWith(".txt") || file.name.endsWith(".zip")) {
                        list.add(file)
                    }
                }
                val result = if (list.isNotEmpty()) {
                    list.toTypedArray().apply {
                        Arrays.sort(this, FileComparator())
                    }
                } else {
                    arrayOf()
                }
                return result
            }
        }
        return arrayOf()
    }

    override fun flush() {
        LogWriter.flush()
    }

}
