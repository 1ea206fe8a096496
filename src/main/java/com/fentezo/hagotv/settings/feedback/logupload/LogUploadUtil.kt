/*
 * Gathers the app's log files into one compressed archive for upload, and saves bitmaps as image
 * files. collectLogBySize calls fillAppLogs, which picks date-stamped log files, orders them
 * through LogFile using times from parseLogCreateTime, and admits files while a byte budget lasts.
 * Picked archives are unpacked into the temp directory, then everything is compressed into logPath
 * and the temp directory is removed with deleteDir. The only shared state is the object's fixed
 * pattern and size fields, which no code here changes.
 */
package com.fentezo.hagotv.settings.feedback.logupload

import android.graphics.Bitmap
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.Log
import com.fentezo.hagotv.settings.feedback.LogFile
import com.fentezo.hagotv.settings.feedback.logupload.logcompress.LogZipCompress
import java.io.File
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.text.ParseException
import java.util.Collections
import java.util.regex.Pattern
import tv.athena.klog.api.KLog
import tv.athena.util.StringUtil
import tv.athena.util.TimeUtils
import tv.athena.util.text.StringChecker

object LogUploadUtil {
    var TAG="LogUploadUtil"
        private set

    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes.
     */
    var IMG_SIZE_ZOOM_LIMIT = 3 * 1024 * 1024
        private set

    var PNG_SUFFIX = ".png"
        private set
    var JPG_SUFFIX = ".jpg"
        private set
    var WEBP_SUFFIX = ".webp"
        private set

    /**
     * Estimated compressed-to-plain size ratio, so a plain log is charged only 15% of its length
     * against the budget in fillAppLogs.
     */
    private var AVERAGE_LOG_ZIP_COMPRESSION_RATIO = 0.15f

    private var PATTERN_STR = "[0-9]{4}_[0-9]{2}_[0-9]{2}_[0-9]{2}"

    private var PATTERN_WITH_MINUTE_STR = "[0-9]{4}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}"

    private var LOG_DATE_FORMAT_STR = "yyyy_MM_dd_HH"

    private var LOG_DATE_WITH_MINUTE_FORMAT_STR = "yyyy_MM_dd_HH_mm"

    private val PATTERN = Pattern.compile(PATTERN_STR)

    private val PATTERN_WITH_MINUTE = Pattern.compile(PATTERN_WITH_MINUTE_STR)

    /**
     * Requires the minute-precision stamp somewhere in the name, so files carrying only an hour
     * stamp are never picked, even though parseLogCreateTime can read that form.
     */
    private var PATTERN_FOR_LOG_NAME = ".*[0-9]{4}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}.*"

    /**
     * Free bytes on external storage as available blocks times block size, read again on every
     * access.
     */
    private val sdFreeSize: Long
        get() {
            val sysPath = Environment.getExternalStorageDirectory().path
            val sf = StatFs(sysPath)
            val blockSize = sf.blockSize.toLong()
            val freeBlocks = sf.availableBlocks.toLong()
            return freeBlocks * blockSize
        }

    /**
     * Deletes depth-first; the first child that fails to delete stops the walk and returns false,
     * leaving the remaining entries in place.
     */
    fun deleteDir(dir: File): Boolean {
        if (dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        return dir.delete()
    }

    /**
     * 将bitmap保存为本地文件
     *
     * @param name          保存文件名
     * @param parentPath    保存路径
     * @param compressFormat 压缩类型(JPEG,PNG)
     * @return path
     */
    fun saveImg(bitmap: Bitmap?, name: String, parentPath: String, compressFormat: Bitmap.CompressFormat?): String {
        var name = name
        var compressFormat = compressFormat
        var path = ""
        if (compressFormat == null) {
            compressFormat = Bitmap.CompressFormat.JPEG
        }
        if (!TextUtils.isEmpty(name)) {
            var imgSuffix = ""
            // The suffix is everything from the first dot, so "shot.png" saved as JPEG becomes
            // "shot.png.jpg", and "a.b.jpg" becomes "a.b.jpg.jpg".
            if (name.indexOf(".") != -1) {
                imgSuffix = name.substring(name.indexOf("."))
            }
            when (compressFormat) {
                Bitmap.CompressFormat.JPEG -> if (JPG_SUFFIX != imgSuffix) {
                    name += JPG_SUFFIX
                }
                Bitmap.CompressFormat.PNG -> if (PNG_SUFFIX != imgSuffix) {
                    name += PNG_SUFFIX
                }
                Bitmap.CompressFormat.WEBP -> if (WEBP_SUFFIX != imgSuffix) {
                    name += WEBP_SUFFIX
                }
                else -> {}
            }
        }
        // Checked after the name is adjusted; on bad input or any exception the result is the
        // empty string, and path is set only after a completed write.
        if (bitmap == null || bitmap.isRecycled || StringUtil.isEmpty(parentPath)) {
            KLog.error(TAG, "[saveImg] wrong params, parentPath: $parentPath", null)
            return path
        }
        try {
            val file = File(parentPath)
            if (!file.exists()) {
                // mkdir creates only the last directory level.
                file.mkdir()
            }
            val absFile = File(file, name)
            if (absFile.exists()) {
                absFile.delete()
            }
            val fos = FileOutputStream(absFile)
            // Quality 80 affects JPEG and WEBP; Android ignores it for lossless PNG.
            bitmap.compress(compressFormat!!, 80, fos)
            fos.flush()
            fos.close()
            path = absFile.absolutePath
            KLog.info(TAG, "[saveImg] path: %s", path)
            return path
        } catch (e: Exception) {
            KLog.error(TAG, "save error", e)
        }

        return path
    }

    fun collectLogBySize(tempDir: String, logPath: String): String? {

        val appLogFiles = ArrayList<File>()

        if (!fillAppLogs(appLogFiles, logPath)) {
            KLog.error(TAG, "collectLogBySize !fillAppLogs(appLogFiles, logUploadTask)", null)
            return null
        }

        val needLogList = ArrayList<File>()

        val sdFreeSize = sdFreeSize
        // Requires free storage above ten times the upload budget of COMPRESS_SIZE megabytes
        // before anything is unpacked.
        if (sdFreeSize <= LogUploadTask.COMPRESS_SIZE * 1024 * 1024 * 10) {
            KLog.error(TAG, "collectLogBySize getSDFreeSize = $sdFreeSize <= ${LogUploadTask.COMPRESS_SIZE * 1024 * 1024 * 10}", null)
            return null
        }

        if (appLogFiles.size > 0) {
            for (file in appLogFiles)
                // Archives are unpacked into tempDir so their contents can be recompressed; plain
                // logs go straight into the list.
                if (checkCompressed(file.name)) {
                    try {
                        // Archives under 200 bytes are deleted from the log directory and skipped.
                        if (file.length() < 200) {
                            file.delete()
                            continue
                        }
                        LogZipCompress.getInstance().decompress(file, tempDir)
                    } catch (e: Exception) {
                        // A failed unpack is only logged, and the loop moves on to the next file.
                        KLog.error(TAG, "collectLogBySize ", e)
                    }

                } else {
                    needLogList.add(file)
                }
        }

        // Extracted files join the list; contains compares File paths, so a file already listed is
        // not added twice.
        val ut = File(tempDir)
        val files = ut.listFiles()
        if (files != null) {
            for (file in files) {
                if (!needLogList.contains(file))
                    needLogList.add(file)
            }
        }
        var compressFileName: String? = null
        if (needLogList.size > 0) {
            val compressResult = LogZipCompress.getInstance().compressFiles(needLogList, 0, logPath)
            // Success means the first value is 0 and the second, the archive name, is non-empty.
            if (compressResult.first == null || compressResult.first != 0 || StringChecker.isEmpty(compressResult.second)) {
                KLog.error(TAG, "collectLogBySize compressFiles errorId = ${compressResult.first}", null)
                return null
            } else {
                compressFileName = compressResult.second
                KLog.debug(TAG, "collectLogBySize compressFiles success = ${compressResult.second!!}")
            }
        }
        // The temp directory is removed even when nothing was compressed, in which case null is
        // returned.
        deleteDir(ut)
        return compressFileName
    }


    /**
     * 选出要压缩的文件
     */
    private fun fillAppLogs(logFiles: MutableList<File>, logFilePath: String): Boolean {
        val dirFile = File(logFilePath)
        if (!dirFile.exists()) {
            KLog.error(TAG, "fillAppLogs !dirFile.exists() : $logFilePath", null)
            return false
        }
        // Only names matching PATTERN_FOR_LOG_NAME are listed; a null result means the path could
        // not be read as a directory.
        val files = dirFile.listFiles(FilenameFilter { dir, name -> name.matches(Regex(PATTERN_FOR_LOG_NAME)) })
        if (files == null) {
            KLog.error(TAG, "fillAppLogs files == null : $logFilePath", null)
            return false
        }
        val logFileList = ArrayList<LogFile>(files.size)
        for (file in files) {
            val createLong = parseLogCreateTime(file)
            logFileList.add(LogFile(file, createLong))
        }

        // The order comes from LogFile's own comparison of the parsed creation times.
        Collections.sort(logFileList)

        // The budget in bytes, tracked as a float because plain logs are charged fractional
        // amounts.
        var freeSpace = (LogUploadTask.COMPRESS_SIZE * 1024 * 1024).toFloat()

        for (file in logFileList) {
            if (!file.file.exists() || file.file.isDirectory) {
                continue
            }
            val fileName = file.file.name
            if (checkCompressed(fileName)) {
                // Archives cost their full length and plain logs 15% of theirs. With 1,048,576
                // bytes left, a 4 MB plain log costs 629,145.6 and fits, leaving 419,430.4, while
                // a 2 MB archive would not fit; skipped files do not end the loop, so smaller
                // later files can still be added.
                if (freeSpace - file.file.length() >= 0) {
                    freeSpace -= file.file.length().toFloat()
                    logFiles.add(file.file)
                }
            } else {
                if (freeSpace - file.file.length() * AVERAGE_LOG_ZIP_COMPRESSION_RATIO >= 0) {
                    freeSpace -= (file.file.length() * AVERAGE_LOG_ZIP_COMPRESSION_RATIO)
                    logFiles.add(file.file)
                }
            }
        }
        return true
    }

    /**
     * Starts from the file's last-modified time and replaces it only when the name yields a
     * parsable stamp.
     */
    fun parseLogCreateTime(logFile: File): Long {
        var createTime = logFile.lastModified()
        if (logFile.name.contains(".")) {
            // Only the part before the last dot is searched; names without a dot keep the
            // last-modified time.
            val logName = logFile.name.substring(0, logFile.name.lastIndexOf("."))
            // The minute form is tried first, since the hour pattern would also match the start of
            // a minute stamp and lose the minutes.
            var matcher = PATTERN_WITH_MINUTE.matcher(logName)
            if (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()

                val dateStr = logName.substring(start, end)
                try {
                    val parse = TimeUtils.getSimpleDateFormat(LOG_DATE_WITH_MINUTE_FORMAT_STR).parse(dateStr)
                    createTime = parse.time
                } catch (e: ParseException) {
                    Log.e("LogManager", "printStackTrace", e)
                }
            } else {
                matcher = PATTERN.matcher(logName)
                if (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    val dateStr = logName.substring(start, end)
                    try {
                        val parse = TimeUtils.getSimpleDateFormat(LOG_DATE_FORMAT_STR).parse(dateStr)
                        createTime = parse.time
                    } catch (e: ParseException) {
                        Log.e("LogManager", "printStackTrace", e)
                    }
                }
            }
        }

        return createTime
    }

    /**
     * The suffix check is case-sensitive, so ".ZIP" counts as a plain log.
     */
    private fun checkCompressed(fileName: String): Boolean {
        return fileName.endsWith(".zip") || fileName.endsWith(".7z")
    }

}
