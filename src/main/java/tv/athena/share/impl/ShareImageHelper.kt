/*
 * Loads images for sharing and can save them to external storage. Local content Uris are
 * downscaled by a power-of-two sample size, while http and https Uris are decoded at full size
 * from a GET stream. loadBitmap and loadAndSaveImage run decodeSampledBitmap inside runBlocking,
 * so the calling thread is held until decoding, and any saving, finishes. The storage paths are
 * fixed once, in init, from the external storage root and RuntimeInfo.packageName. The object can
 * also tell whether a package is installed.
 */
package tv.athena.share.impl

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 分享图片帮助类
 */
object ShareImageHelper {

    private var commonLogTag: String = "ShareCommonUtil"
    private val imageLogTag: String = "AthenaShareImage"
    private val rootDir: String
    private val shareDir: String

    /**
     * Runs once, on first use of the object; rootDir ends with '/', so shareDir can append the
     * folder name directly.
     */
    init {
        rootDir = "${Environment.getExternalStorageDirectory().path}/${RuntimeInfo.packageName}/"
        shareDir = "${rootDir}YYAthenaShare/"
    }



    @JvmStatic
    fun isPackageInstalled(packageName: String): Boolean {
        val packageInfo = RuntimeInfo.getAppContext().packageManager.getInstalledPackages(0)
        packageInfo?.let {
            for (i in 0 until packageInfo.size) {
                if (packageInfo[i].packageName == packageName) {
                    return true
                }
            }
        }
        return false
    }

    fun loadBitmap(imageUri: Uri, maxHeight: Int): Bitmap? {
        // The async block is awaited at once and has no dispatcher, so the work, including any
        // network fetch, runs on the calling thread.
        return runBlocking {
            async {
                decodeSampledBitmap(imageUri, maxHeight)
            }.await()
        }

    }

    fun decodeSampledBitmap(imageUri: Uri, maxHeight: Int): Bitmap? {
        // Any scheme other than http or https is opened through the ContentResolver, in two
        // passes.
        if ("https" != imageUri.scheme && "http" != imageUri.scheme) {
            val inputStream = RuntimeInfo.getAppContext().contentResolver.openInputStream(imageUri)
            val options = BitmapFactory.Options()
            // This pass reads only the dimensions, so no pixels are allocated; the stream is used
            // up, which is why a second one is opened below.
            options.inJustDecodeBounds = true
            options.inDither = true
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()
            // A value of -1 means the data could not be decoded as an image.
            if (options.outWidth == -1 || options.outHeight == -1) {
                return null
            }
            val originalSize = if (options.outHeight > options.outWidth) options.outHeight else options.outWidth
            // The longer side is divided by maxHeight using integer division, e.g. 4000x3000 with
            // maxHeight 1000 gives 4.0, and 2500 gives 2.0.
            val ratio = if (originalSize > maxHeight) (originalSize / maxHeight).toDouble() else 1.0
            val newOptions = BitmapFactory.Options()
            newOptions.inSampleSize = calculateSampleSize(ratio)
            newOptions.inDither = true
            newOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
            val inputStream2 = RuntimeInfo.getAppContext().contentResolver.openInputStream(imageUri)
            val newBitmap = BitmapFactory.decodeStream(inputStream2, null, newOptions)
            inputStream2.close()
            return newBitmap
        } else {
            // A status other than 200 yields null, and the stream is closed by use after decoding.
            val inputStream = openHttpStream(URL(imageUri.toString()))
            return if (inputStream != null) {
                inputStream.use { BitmapFactory.decodeStream(it) }
            } else {
                null
            }
        }
    }

    fun openHttpStream(url: URL): InputStream? {
        // Only a 5-second connect timeout is set. The cast throws for non-HTTP URLs. On success,
        // the caller owns the returned stream.
        val conn = url.openConnection()
        (conn as HttpURLConnection).connectTimeout = 5000
        conn.requestMethod = "GET"
        if (conn.responseCode != HttpURLConnection.HTTP_OK) {
            conn.disconnect()
            return null
        }
        return conn.inputStream
    }

    private fun calculateSampleSize(ratio: Double): Int {
        // Takes the highest power of two not above the ratio, e.g. 4.0 gives 4, 3.0 gives 2, 1.0
        // gives 1, and 0 becomes 1.
        val ratioInt: Int = Math.floor(ratio).toInt()
        var sampleSize: Int = Integer.highestOneBit(ratioInt)
        sampleSize = if (sampleSize == 0) 1 else sampleSize
        return sampleSize
    }

    private fun loadAndSaveImage(imageUri: Uri, maxHeight: Int, fileName: String): File? {
        // Returns null if decoding fails or saving fails.
        return runBlocking {
            async {
                val newBitmap = decodeSampledBitmap(imageUri, maxHeight)
                if (newBitmap != null) {
                    saveToLocal(newBitmap, fileName)
                } else {
                    null
                }
            }.await()
        }
    }

    private fun saveToLocal(bitmap: Bitmap, fileName: String): File? {
        KLog.info(commonLogTag, "saveToLocal bitmap")
        // Returns null when storage is not mounted or write permission is missing.
        if (!isExternalStorageReady()) {
            return null
        } else {
            val file = File("$shareDir$fileName.jpg")
            try {
                // An existing file is deleted; otherwise the root directory is made before the
                // share directory, because mkdir does not create parents.
                if (file.exists()) {
                    file.delete()
                } else {
                    val rootDirFile = File(rootDir)
                    if (!rootDirFile.exists()) rootDirFile.mkdir()
                    val shareDirFile = File(shareDir)
                    if (!shareDirFile.exists()) shareDirFile.mkdir()
                }
            } catch (e: Exception) {
                KLog.error(commonLogTag, "create image dir fail", e)
            }
            var fos: FileOutputStream? = null
            try {
                if (!file.exists()) {
                    file.createNewFile()
                }
                KLog.info(commonLogTag, "saveToLocal bitmap begin")
                fos = FileOutputStream(file)
                // PNG ignores the quality value of 100.
                val compressSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                if (compressSuccess) {
                    fos.flush()
                    fos.close()
                } else {
                    return null
                }
            } catch (e: Exception) {
                KLog.error(commonLogTag, "save image fail: $fileName", e)
                return null
            } finally {
                try {
                    // This runs after the earlier close too; a second close on a FileOutputStream
                    // does nothing, and any error is only logged.
                    fos?.close()
                } catch (e: Exception) {
                    KLog.info(commonLogTag, "close File error!")
                }
            }
            return file
        }
    }

    private fun isExternalStorageReady(): Boolean {
        // If reading the state throws, the error is logged and storage counts as not ready.
        val state = try {
            Environment.getExternalStorageState()
        } catch (e: Exception) {
            KLog.error(commonLogTag, "getExternalStorageState error.", e)
            ""
        }
        return Environment.MEDIA_MOUNTED == state && hasWritePermission()
    }

    private fun hasWritePermission(): Boolean {
        // checkCallingOrSelfPermission also grants when this app process itself holds
        // WRITE_EXTERNAL_STORAGE.
        return (RuntimeInfo.getAppContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
    }
}
