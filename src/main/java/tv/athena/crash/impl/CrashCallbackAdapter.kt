/*
 * Receives the crash-report library's pre-crash, crash and after-crash callbacks and forwards each
 * to the external ICrashCallback held in callback, passing reason on as exception. The pre-crash
 * path does more before it notifies: it records the crash time through CrashTimeTracker, attaches
 * up to five log file paths when no user log list exists yet, and asks the log service to flush.
 * While callback is null, every notify method does nothing.
 */
package tv.athena.crash.impl

import com.yy.sdk.crashreport.CrashReport
import tv.athena.core.axis.AxisCenter
import tv.athena.crash.api.ICrashCallback
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog

/**
 *
 * 处理崩溃回调
 *
 */
object CrashCallbackAdapter : CrashReport.CrashCallback {

    private const val TAG = "CrashCallbackAdapter"

    /**
     * 外部回调实现
     */
    private var callback: ICrashCallback? = null

    /**
     * 崩溃前回调
     *
     * @param isNativeCrash 是否native崩溃
     * @param name 线程名称
     * @param stack 调用栈
     */
    override fun preCrashCallback(
            isNativeCrash: Boolean,
            name: String?,
            reason: String?,
            stack: String?
    ) {
        //记录崩溃时间
        CrashTimeTracker.recordCrash()

        KLog.info(TAG, "preCrashCallback")
        //选择日志文件，不能超过5个文件
        if (CrashReport.getUserLogList() == null) {
            val iLogService = AxisCenter.getService(ILogService::class.java)
            iLogService?.getLogFiles()?.let {
                val fileList = arrayListOf<String>()
                // Every file is logged, but only the first five in getLogFiles order are added;
                // with seven files, files six and seven are logged but not added.
                it.forEach { file ->
                    if (fileList.size < 5) {
                        fileList.add(file.absolutePath)
                        KLog.info(TAG, "crash add list:${file.absolutePath}")
                    }
                    KLog.info(TAG, "filelist:${file.absolutePath}")
                }
                CrashReport.setUserLogList(fileList)
            }
        }

        //导入KLog保存的日志文件中（使用CarshReport的附加日志文件功能）
        AxisCenter.getService(ILogService::class.java)?.flush()

        //崩溃回调
        notifyPreCrash(isNativeCrash, name, reason, stack)
    }

    /**
     * 崩溃后回调
     *
     * @param type
     * @param isNativeCrash 是否native崩溃
     * @param name 线程名称
     * @param stack 调用栈
     */
    override fun crashCallback(
            type: String?,
            isNativeCrash: Boolean,
            name: String?,
            reason: String?,
            stack: String?
    ) {
        notifyCrash(type, isNativeCrash, name, reason, stack)
    }

    override fun afterCrashCallback(
            type: String?,
            isNativeCrash: Boolean,
            name: String?,
            reason: String?,
            stack: String?
    ) {
        notifyAfterCrash(type, isNativeCrash, name, reason, stack)
    }

    /**
     * Runs at the end of preCrashCallback, so the external callback is called only after the crash
     * time is recorded and the flush requested.
     */
    fun notifyPreCrash(isNativeCrash: Boolean, name: String?, exception: String?, stack: String?) {
        callback?.onPreCrash(isNativeCrash, name, exception, stack)
    }

    fun notifyCrash(type: String?, isNativeCrash: Boolean, name: String?, exception: String?, stack: String?) {
        callback?.onCrash(type, isNativeCrash, name, exception, stack)
    }

    fun notifyAfterCrash(type: String?, isNativeCrash: Boolean, name: String?, exception: String?, stack: String?) {
        callback?.onAfterCrash(type, isNativeCrash, name, exception, stack)
    }
}
