/*
 * Gets a named plugin zip into the app files directory and installs its asset folders, reporting
 * to a PluginLoadListener. loadPlugin unzips a local zip whose MD5 matches, deletes and
 * re-downloads a stale one, and downloads a missing one unless it is the built-in record_search.
 * DownloadListener2 checks the MD5 after download and starts the same unzip chain, which unzips
 * and copies on an RxJava io thread and reports on the main thread. RuntimeInfo.sAppContext must
 * be set before this object is first used, because filesDirPath is read at initialization.
 */
package com.lanrotec.mobile.framework.util.file

import android.text.TextUtils
import android.util.Log
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import io.flutter.view.FlutterMain
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

/**
 * Loads plugins.
 */
object PluginLoader {

    private const val PLG_FLOW_TAG = "PluginFlow"

    val instance: PluginLoader
        get() = this

    /**
     * The prefix path of the zip file of the plugin
     */
    private val filesDirPath: String = RuntimeInfo.sAppContext.filesDir.path + File.separator

    /**
     * Checks the local plugin zip and unzips it, or downloads it when missing or outdated
     */
    @Synchronized
    fun loadPlugin(plugName: String, plugMd5: String, plugUrl: String, loadListener: PluginLoadListener) {
        // An empty name returns without calling the listener, so the caller gets no callback at
        // all.
        if (TextUtils.isEmpty(plugName)) {
            KLog.i(PLG_FLOW_TAG, "error, due to empty moduleName in processToolsPlug method")
            return
        }

        val file = File(filesDirPath + plugName + ".zip")
        KLog.i(PLG_FLOW_TAG, "zip check: " + file.path)

        if (!file.exists()) {
            // record_search counts as bundled with the app, so a missing zip is reported as
            // success with no download.
            if (plugName == "record_search") {
                KLog.i(PLG_FLOW_TAG, "$plugName not exists, but is built-in version, load ...")
                loadListener.onSucceed()
            } else {
                KLog.i(PLG_FLOW_TAG, file.path + " not exists, download ...")
                startDownload(plugUrl, plugName, plugMd5, loadListener)
            }
        } else {
            KLog.i(PLG_FLOW_TAG, file.path + " exists: " + plugMd5 + ", " + ZipHashUtil.md5(file))

            // Exact, case-sensitive string comparison against the MD5 that ZipHashUtil computes
            // for the local file.
            if (plugMd5 == ZipHashUtil.md5(file)) {
                KLog.i(PLG_FLOW_TAG, file.path + " is newest, unzip ...")
                unzipInBackground(file.path, loadListener)
            } else {
                // The stale zip is removed first so the download writes a fresh file at the same
                // path.
                file.delete()
                KLog.i(PLG_FLOW_TAG, file.path + " exists, but is old one, download ...")
                startDownload(plugUrl, plugName, plugMd5, loadListener)
            }
        }
    }

    /**
     * Download plugin files
     */
    @Synchronized
    fun downloadPlugin(plugUrl: String, plugName: String, loadListener: PluginLoadListener) {
        // An empty expected MD5 makes DownloadListener2 skip verification and unzip whatever
        // arrives.
        startDownload(plugUrl, plugName, "", loadListener)
    }

    private fun startDownload(plugUrl: String, plugName: String, plugMd5: String, loadListener: PluginLoadListener) {
        val savePath = RuntimeInfo.sAppContext.filesDir.path + File.separator + plugName + ".zip"
        FileDownloader.getImpl()
            .create(plugUrl)
            .setPath(savePath)
            .setListener(DownloadListener2(savePath, loadListener, plugMd5))
            .start()
    }

    /**
     * Unzips the plugin and copies its folders, reporting the result to the listener
     */
    private fun unzipInBackground(path: String, listener: PluginLoadListener) {
        // Unzip and the map step that copies folders both run on the io scheduler, since map comes
        // before observeOn; only the two consumers run on the main thread.
        Observable.create(
            UnzipObservable(
                listener,
                path
            )
        ).subscribeOn(Schedulers.io())
            .map(
                UnzipCheckMapper(
                    path
                )
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LoadSuccessConsumer(
                    listener
                ), LoadErrorConsumer(
                    listener
                )
            )
    }

    /**
     * Unzips the plugin zip into the files directory
     */
    @Throws(IOException::class)
    private fun unzipFiles(path: String): Array<File> {
        KLog.i(PLG_FLOW_TAG, "unzippath: " + path.split(".zip")[0])
        // The archive is extracted into the files directory itself; UnzipObservable treats an
        // empty result array as failure.
        return ZipHashUtil.unzipToPath(path, RuntimeInfo.sAppContext.filesDir.path, "")
    }

    /**
     * Copies the unzipped flutter and yoga folders to their target directories
     */
    private fun copyFlutterAssets(dirPath: String): Boolean {
        Log.d(PLG_FLOW_TAG, "unzip path: $dirPath")
        // dirPath is the zip path minus .zip, so for <filesDir>/tools.zip the copy finds something
        // only if extraction produced a folder named tools.
        val root = File(dirPath)

        if (!root.exists()) {
            Log.d(PLG_FLOW_TAG, "root not exists: " + root.path)
            return false
        }

        val files = root.listFiles()
        // listFiles returns null when root is not a readable directory; that and an empty folder
        // both count as failure.
        if (files.isNullOrEmpty()) {
            Log.d(PLG_FLOW_TAG, root.path + " is null")
            return false
        }

        Log.d(PLG_FLOW_TAG, "list files: " + files.size)
        // Only subdirectories are examined, matched by the suffix of their full path; files and
        // unknown folders are skipped.
        for (i in files.indices) {
            val itemFile = files[i]

            if (itemFile.isDirectory) {
                val name = itemFile.path

                if (name.endsWith("flutter_base")) {
                    Log.d(PLG_FLOW_TAG, "flutter_base: " + itemFile.path)
                    FileOperator.copyDirectory(itemFile.path, AppDirUtil.getFlutterDir(RuntimeInfo.sAppContext))
                }

                if (name.endsWith("flutter_image")) {
                    Log.d(PLG_FLOW_TAG, "flutter_image: " + itemFile.path)
                    // Images and fonts go under the Flutter app bundle path, while flutter_lua and
                    // yoga_lua share the data directory lua folder.
                    var imageDirPath = io.flutter.view.FlutterMain.findAppBundlePath(RuntimeInfo.sAppContext)
                    FileOperator.copyDirectory(itemFile.path, imageDirPath+File.separator+"images")
                }

                if (name.endsWith("flutter_lua")) {
                    Log.d(PLG_FLOW_TAG, "flutter_lua: " + itemFile.path)
                    var luaDirPath = AppDirUtil.getDataDir(RuntimeInfo.sAppContext)
                    FileOperator.copyDirectory(itemFile.path, luaDirPath+File.separator+"lua")
                }

                if (name.endsWith("flutter_font")) {
                    Log.d(PLG_FLOW_TAG, "flutter_font: " + itemFile.path)
                    var fontDirPath = io.flutter.view.FlutterMain.findAppBundlePath(RuntimeInfo.sAppContext)
                    FileOperator.copyDirectory(itemFile.path, fontDirPath+ File.separator+"fonts")
                }

                if (name.endsWith("yoga_lua")) {
                    FileOperator.copyDirectory(
                        itemFile.path,
                        AppDirUtil.getDataDir(RuntimeInfo.sAppContext) + File.separator + "lua"
                    )
                }
                if (name.endsWith("yoga_image")) {
                    FileOperator.copyDirectory(
                        itemFile.path,
                        AppDirUtil.getDataDir(RuntimeInfo.sAppContext) + File.separator + "image"
                    )
                }
                if (name.endsWith("yoga_font")) {
                    FileOperator.copyDirectory(
                        itemFile.path,
                        AppDirUtil.getDataDir(RuntimeInfo.sAppContext) + File.separator + "font"
                    )
                }
            }
        }

        // true only means the folder existed and was not empty; copyDirectory results are not
        // checked.
        return true
    }

    /**
     * Callbacks for plugin download and unzip
     */
    interface PluginLoadListener {
        /**
         * Called on the loadPlugin caller's thread for the built-in plugin, and on the main thread
         * after a successful unzip and copy.
         */
        fun onSucceed()

        /**
         * Receives a whole percent as text, an empty string when the total size is unknown, or
         * starting... from the io thread when unzipping begins.
         */
        fun onProgress(progress: String)

        fun onFailed(failMsg: String)
    }

    /**
     * Bridges one FileDownloader task to the load flow; expectedMd5 defaults to empty, which turns
     * off the check after download.
     */
    private class DownloadListener2(
        private val path: String,
        private val listener: PluginLoadListener,
        private val expectedMd5: String = ""
    ) : FileDownloadListener() {
        override fun warn(task: BaseDownloadTask) {
            KLog.b(PLG_FLOW_TAG, "download warn")
        }

        override fun completed(task: BaseDownloadTask) {
            KLog.b(PLG_FLOW_TAG, "download completed")
            if (expectedMd5.isNotEmpty()) {
                val downloaded = File(path)
                // A mismatch deletes the file, so the next loadPlugin sees no zip and downloads
                // again, and the unzip chain is never started.
                if (expectedMd5 != ZipHashUtil.md5(downloaded)) {
                    KLog.a(PLG_FLOW_TAG, "download md5 mismatch: " + path)
                    downloaded.delete()
                    listener.onFailed("md5 mismatch")
                    return
                }
            }
            unzipInBackground(path, listener)
        }

        override fun pending(task: BaseDownloadTask, soFar: Int, total: Int) {
            KLog.b(PLG_FLOW_TAG, "download pending")
        }

        override fun error(task: BaseDownloadTask, e: Throwable?) {
            KLog.a(PLG_FLOW_TAG, "download error: " + e?.message)
            listener.onFailed(e?.message ?: "download error")
        }

        override fun progress(task: BaseDownloadTask, soFar: Int, total: Int) {
            if (total != 0) {
                // Multiplying as Long avoids Int overflow: 30,000,000 bytes times 100 exceeds
                // Int.MAX_VALUE. With soFar 512 and total 2048 the result is 25; fractions are
                // truncated.
                KLog.a(PLG_FLOW_TAG, "download progress: " + soFar.toLong() * 100 / total)
                listener.onProgress("" + soFar.toLong() * 100 / total)
            } else {
                // A zero total would divide by zero, so an empty progress string is sent instead.
                KLog.a(PLG_FLOW_TAG, "download progress: totalBytes is 0")
                listener.onProgress("")
            }
        }

        /**
         * Pausing, like warn and pending, is only logged; the listener hears nothing until
         * completed or error.
         */
        override fun paused(task: BaseDownloadTask, soFar: Int, total: Int) {
            KLog.b(PLG_FLOW_TAG, "download paused")
        }
    }

    private class UnzipObservable internal constructor(
        private val listener: PluginLoadListener,
        private val path: String
    ) : ObservableOnSubscribe<Boolean> {

        @Throws(IOException::class)
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            listener.onProgress("starting...")
            val unzipped = unzipFiles(path)
            // An IOException thrown by unzipFiles is caught by Observable.create and delivered as
            // onError, reaching LoadErrorConsumer.
            if (unzipped.isNullOrEmpty()) {
                emitter.onError(Throwable("unzip failed"))
            } else {
                emitter.onNext(true)
            }
            emitter.onComplete()
        }
    }

    /**
     * Ignores the upstream value, which can only be true, and replaces it with whether
     * copyFlutterAssets succeeded, so false becomes the failure path in LoadSuccessConsumer.
     */
    private class UnzipCheckMapper internal constructor(private val path: String) :
        Function<Any, Any> {
        override fun apply(o: Any): Boolean {
            return checkUnzipped(o as Boolean)
        }

        fun checkUnzipped(result: Boolean): Boolean {
            val unzipPath = path.split(".zip")[0]
            return if (copyFlutterAssets(unzipPath)) {
                true
            } else false

        }
    }

    private class LoadSuccessConsumer internal constructor(private val listener: PluginLoadListener) : Consumer<Any> {

        override fun accept(o: Any) {
            onLoadResult(o as Boolean)
        }

        fun onLoadResult(success: Boolean) {
            if (success) {
                Log.d(PLG_FLOW_TAG, "load plugin succeed")
                listener.onSucceed()
            } else {
                Log.d(PLG_FLOW_TAG, "load plugin failed")
                listener.onFailed("failed, click to retry")
            }
        }
    }

    /**
     * Handles every error in the chain, from unzip, copy or the casts, forwarding its message or a
     * fixed text when the message is null.
     */
    private class LoadErrorConsumer internal constructor(private val listener: PluginLoadListener) : Consumer<Any> {

        override fun accept(o: Any) {
            onLoadError(o as Throwable)
        }

        fun onLoadError(e: Throwable) {
            Log.d(PLG_FLOW_TAG, "load plug failed: ${e.message}")
            listener.onFailed(e.message ?: "plugin flow failed")
        }
    }

}
