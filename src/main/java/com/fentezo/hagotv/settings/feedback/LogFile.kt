/*
 * Pairs a file with a modification time and orders the pairs newest first. For example, at 200
 * compared with 100, compareTo returns -1, so the newer file sorts first.
 */
package com.fentezo.hagotv.settings.feedback

import java.io.File

class LogFile internal constructor(val file: File, private val lastModified: Long) :
        Comparable<LogFile> {


    // newest first
    override operator fun compareTo(logFile: LogFile): Int {
        return if (logFile.lastModified > this.lastModified) {
            1
        } else if (logFile.lastModified < this.lastModified) {
            -1
        } else {
            0
        }
    }
}
