package tv.athena.klog.hide.impl

import android.util.Log
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import tv.athena.klog.api.ILogConfig
import tv.athena.klog.hide.writer.LogWriter
import tv.athena.util.ProcessUtil
import tv.athena.util.RuntimeInfo
import tv.athena.util.StorageDirs
import tv.athena.util.file.FileUtils

internal object LogConfig : ILogConfig {

    private var printLevel = 0
    private var writeLevel = 0
    private var logDirPath: String? = null
    private var tagPrefix = ""
    private var maxFileSize = 100 * 1024 * 1024L
    private val started = AtomicBoolean(false)

    override fun setTagPrefix(processTag: String): ILogConfig {
        if (!started.get()) {
            this.tagPrefix = "$processTag\$\$${ProcessUtil.getProcessName()?.replace(".","-")?.replace(":","-") ?: ""}"
        }
        return this
    }

    override fun setPrintLevel(printLevel: Int): ILogConfig {
        this.printLevel = printLevel
        if (started.get()) {
            LogWriter.setPrintLevel(printLevel)
        }
        return this
    }

    override fun setWriteLevel(writeLevel: Int): ILogConfig {
        this.writeLevel = writeLevel
        if (started.get()) {
            LogWriter.setWriteLevel(writeLevel)
        }
        return this
    }

    fun getPrintLevel(): Int = printLevel

    fun getLogDir(): String? = logDirPath

    fun setMaxFileSize(maxFileSize: Long): ILogConfig {
        this.maxFileSize = maxFileSize
        return this
    }

    fun getMaxFileSize(): Long = maxFileSize


    override fun start() {
        if (!started.getAndSet(true)) {
            if (logDirPath == null) {
                logDirPath = File(StorageDirs.getRootDir(RuntimeInfo.getAppContext()), "logs").path
            }
            //兜底保护
            if (!FileUtils.isDirectoryValid(logDirPath!!)) {
                val file = File(RuntimeInfo.getAppContext().filesDir,"logs")
                if (!file.exists()) {
                    file.mkdirs()
                }
                logDirPath = file.absolutePath
            }
            Log.e("LogService", "path = "+logDirPath)
            LogWriter.init()
            LogWriter.setPrintLevel(printLevel)
            LogWriter.setWriteLevel(writeLevel)
            LogWriter.setDebuggable(RuntimeInfo.debuggable)
            val path = logDirPath!!
            val tmpDir = File(RuntimeInfo.getAppContext().filesDir, "log").path
            LogWriter.start(path, tmpDir, tagPrefix, printLevel)
        }
    }

}
