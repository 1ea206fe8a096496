/*
 * Sets up crash reporting when initialize runs: it configures CrashReport with the runtime
 * context, app market and a LogAdapter, registers CrashCallbackAdapter for crash events, then
 * starts ANR detection with a listener. That listener follows the pre-crash path of
 * CrashCallbackAdapter, but it keeps only two log files and neither records a crash time nor
 * notifies the external callback.
 */
package tv.athena.crash.impl

import android.app.ActivityManager
import com.yy.sdk.crashreport.CrashReport
import com.yy.sdk.crashreport.anr.ANRDetector
import tv.athena.core.axis.AxisCenter
import tv.athena.core.axis.AxisInitializer
import tv.athena.crash.api.ICrashConfig
import tv.athena.crash.api.ICrashService
import tv.athena.crash.impl.log.LogAdapter
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.util.ChannelUtil
import tv.athena.util.RuntimeInfo

/**
 * 奔溃日志组件实现类
 */
class CrashService : AxisInitializer, ICrashService {

    /**
     * Tag for the listener's per-file log lines; it holds the same text as the literal tag used
     * for the onANRDetected line.
     */
    private val serviceName = "CrashService"

    override fun initialize() {

        //初始化crash组件
        CrashReport.init(CrashReport.CrashReportBuilder()
                .setContext(RuntimeInfo.getContext())
                .setAppMarket(ChannelUtil.getAppMarket(RuntimeInfo.getContext()))
                .setLogger(LogAdapter()))

        CrashReport.setCrashCallback(CrashCallbackAdapter)
        //启动 ANR 监控
        CrashReport.startANRDetecting(RuntimeInfo.getContext())
        CrashReport.setANRListener(object : ANRDetector.ANRListener {
            override fun onANRDetected(info: ActivityManager.ProcessErrorStateInfo?) {
                KLog.info("CrashService", "onANRDetected")
                //获取日志列表
                if (CrashReport.getUserLogList() == null) {
                    val iLogService = AxisCenter.getService(ILogService::class.java)
                    iLogService?.getLogFiles()?.let { it ->
                        val fileList = arrayListOf<String>()
                        it.forEach { file ->
                            if (fileList.size < 2) {
                                fileList.add(file.absolutePath)
                                KLog.info(serviceName, "anr add list:${file.absolutePath}")
                            }
                            KLog.info(serviceName, "filelist:${file.absolutePath}")
                        }
                        CrashReport.setUserLogList(fileList)
                    }
                }

                //导入KLog保存的日志文件中（使用CarshReport的附加日志文件功能）
                AxisCenter.getService(ILogService::class.java)?.flush()
            }
        })
    }

    /**
     * Returns the shared CrashConfigImpl object, so settings persist across calls.
     */
    override fun getConfig(): ICrashConfig = CrashConfigImpl

}
