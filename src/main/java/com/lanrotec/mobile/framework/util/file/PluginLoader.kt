package com.lanrotec.mobile.framework.util.file

import android.text.TextUtils
import android.util.Log
import com.liulishuo.filedownloader.a_2
import com.liulishuo.filedownloader.i
import com.liulishuo.filedownloader.q
import io.flutter.view.FlutterMain
import io.reactivex.b.g
import io.reactivex.b.h
import io.reactivex.r
import io.reactivex.s
import java.io.File
import java.io.IOException
import tv.athena.util.RuntimeInfo
import tv.athena.util.g_2

/**
 * Loads plugins.
 */
object PluginLoader {

    private const val PLG_FLOW_TAG = "PluginFlow"

    /**
     * The prefix path of the zip file of the plugin
     */
    private val filesDirPath: String = RuntimeInfo.sAppContext.filesDir.path + File.separator

    /**
     * Checks the local plugin zip and unzips it, or downloads it when missing or outdated
     */
    @Synchronized
    fun loadPlugin(plugName: String, plugMd5: String, plugUrl: String, loadListener: PluginLoadListener) {
        if (TextUtils.isEmpty(plugName)) {
            tv.athena.klog.api.a.c(PLG_FLOW_TAG, "error, due to empty moduleName in processToolsPlug method")
            return
        }

        val file = File(filesDirPath + plugName + ".zip")
        tv.athena.klog.api.a.c(PLG_FLOW_TAG, "zip check: " + file.path)

        if (!file.exists()) {
            if (plugName == "record_search") {
                tv.athena.klog.api.a.c(PLG_FLOW_TAG, "$plugName not exists, but is built-in version, load ...")
                loadListener.onSucceed()
            } else {
                tv.athena.klog.api.a.c(PLG_FLOW_TAG, file.path + " not exists, download ...")
                startDownload(plugUrl, plugName, plugMd5, loadListener)
            }
        } else {
            tv.athena.klog.api.a.c(PLG_FLOW_TAG, file.path + " exists: " + plugMd5 + ", " + ZipHashUtil.md5(file))

            if (plugMd5 == ZipHashUtil.md5(file)) {
                tv.athena.klog.api.a.c(PLG_FLOW_TAG, file.path + " is newest, unzip ...")
                unzipInBackground(file.path, loadListener)
            } else {
                file.delete()
                tv.athena.klog.api.a.c(PLG_FLOW_TAG, file.path + " exists, but is old one, download ...")
                startDownload(plugUrl, plugName, plugMd5, loadListener)
            }
        }
    }

    /**
     * Download plugin files
     */
    @Synchronized
    fun downloadPlugin(plugUrl: String, plugName: String, loadListener: PluginLoadListener) {
        startDownload(plugUrl, plugName, "", loadListener)
    }

    private fun startDownload(plugUrl: String, plugName: String, plugMd5: String, loadListener: PluginLoadListener) {
        val savePath = RuntimeInfo.sAppContext.filesDir.path + File.separator + plugName + ".zip"
        q.a()
            .a(plugUrl)
            .a(savePath)
            .a(DownloadListener2(savePath, loadListener, plugMd5))
            .c()
    }

    /**
     * Unzips the plugin and copies its folders, reporting the result to the listener
     */
    private fun unzipInBackground(path: String, listener: PluginLoadListener) {
        io.reactivex.q.a(
            UnzipObservable(
                listener,
                path
            )
        ).b(io.reactivex.e.a.b())
            .b(
                UnzipCheckMapper(
                    path
                )
            )
            .a(io.reactivex.android.b.a.a())
            .a(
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
        tv.athena.klog.api.a.c(PLG_FLOW_TAG, "unzippath: " + path.split(".zip")[0])
        return ZipHashUtil.unzipToPath(path, RuntimeInfo.sAppContext.filesDir.path, "")
    }

    /**
     * Copies the unzipped flutter and yoga folders to their target directories
     */
    private fun copyFlutterAssets(dirPath: String): Boolean {
        Log.d(PLG_FLOW_TAG, "unzip path: $dirPath")
        val root = File(dirPath)

        if (!root.exists()) {
            Log.d(PLG_FLOW_TAG, "root not exists: " + root.path)
            return false
        }

        val files = root.listFiles()
        if (g_2.a(files)) {
            Log.d(PLG_FLOW_TAG, root.path + " is null")
            return false
        }

        Log.d(PLG_FLOW_TAG, "list files: " + files.size)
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

        return true
    }

    /**
     * Callbacks for plugin download and unzip
     */
    interface PluginLoadListener {
        fun onSucceed()

        fun onProgress(progress: String)

        fun onFailed(failMsg: String)
    }

    private class DownloadListener2(
        private val path: String,
        private val listener: PluginLoadListener,
        private val expectedMd5: String = ""
    ) : i() {
        override fun d(task: a_2) {
            tv.athena.klog.api.a.b(PLG_FLOW_TAG, "download warn")
        }

        override fun c(task: a_2) {
            tv.athena.klog.api.a.b(PLG_FLOW_TAG, "download completed")
            if (expectedMd5.isNotEmpty()) {
                val downloaded = File(path)
                if (expectedMd5 != ZipHashUtil.md5(downloaded)) {
                    tv.athena.klog.api.a.a(PLG_FLOW_TAG, "download md5 mismatch: " + path)
                    downloaded.delete()
                    listener.onFailed("md5 mismatch")
                    return
                }
            }
            unzipInBackground(path, listener)
        }

        override fun a(task: a_2, soFar: Int, total: Int) {
            tv.athena.klog.api.a.b(PLG_FLOW_TAG, "download pending")
        }

        override fun a(task: a_2, e: Throwable?) {
            tv.athena.klog.api.a.a(PLG_FLOW_TAG, "download error: " + e?.message)
            listener.onFailed(e?.message ?: "download error")
        }

        override fun b(task: a_2, soFar: Int, total: Int) {
            if (total != 0) {
                tv.athena.klog.api.a.a(PLG_FLOW_TAG, "download progress: " + soFar.toLong() * 100 / total)
                listener.onProgress("" + soFar.toLong() * 100 / total)
            } else {
                tv.athena.klog.api.a.a(PLG_FLOW_TAG, "download progress: totalBytes is 0")
                listener.onProgress("")
            }
        }

        override fun c(task: a_2, soFar: Int, total: Int) {
            tv.athena.klog.api.a.b(PLG_FLOW_TAG, "download paused")
        }
    }

    private class UnzipObservable internal constructor(
        private val listener: PluginLoadListener,
        private val path: String
    ) : s<Boolean> {

        @Throws(IOException::class)
        override fun subscribe(emitter: r<Boolean>) {
            listener.onProgress("starting...")
            val unzipped = unzipFiles(path)
            if (g_2.a(unzipped)) {
                emitter.onError(Throwable("unzip failed"))
            } else {
                emitter.onNext(true)
            }
            emitter.onComplete()
        }
    }

    private class UnzipCheckMapper internal constructor(private val path: String) :
        h<Any, Any> {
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

    private class LoadSuccessConsumer internal constructor(private val listener: PluginLoadListener) : g<Any> {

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

    private class LoadErrorConsumer internal constructor(private val listener: PluginLoadListener) : g<Any> {

        override fun accept(o: Any) {
            onLoadError(o as Throwable)
        }

        fun onLoadError(e: Throwable) {
            Log.d(PLG_FLOW_TAG, "load plug failed: ${e.message}")
            listener.onFailed(e.message ?: "plugin flow failed")
        }
    }

}
