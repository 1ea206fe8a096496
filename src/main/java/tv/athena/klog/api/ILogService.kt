package tv.athena.klog.api

import java.io.File

/**
 * KLog's file logging: the log files written so far, and a flush of what is buffered.
 */
interface ILogService {

    fun getLogConfig(): ILogConfig

    fun getLogFiles(): Array<File>

    fun flush()
}
