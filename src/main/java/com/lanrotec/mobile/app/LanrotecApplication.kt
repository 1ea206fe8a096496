/*
 * Application startup that does nothing in helper processes (multidex installer, leakcanary,
 * sandboxed) and runs a fixed chain of SDK and service initialisations in the main process. Below
 * API 21, attachBaseContext installs multidex first. In the main process, on a version's first
 * launch, this runs on a worker thread while a splash activity is shown. The process name is
 * looked up once from ActivityManager and cached in processName, and every process check reads it.
 * The login and connection handlers at the end set up the messenger service, and plugSetUp runs at
 * most once, guarded by needsMessengerSetUp.
 */
package com.lanrotec.mobile.app

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.support.multidex.MultiDex
import com.alibaba.android.arouter.launcher.ARouter
import com.common.luakit.LuaHelper
import com.facebook.soloader.SoLoader
import com.fentezo.hagotv.framework.env.EnvServiceSetting
import com.fentezo.hagotv.hiido.api.IAppsFlyer
import com.fentezo.hagotv.hiido.api.IHiido
import com.fentezo.hagotv.settings.api.IEnvUriService
import com.liulishuo.filedownloader.FileDownloader
import com.lanrotec.mobile.app.config.EnvConfigManager
import com.lanrotec.mobile.app.config.HttpReportInterceptor
import com.lanrotec.mobile.app.push.PushManager
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.config.ChannelConfig
import com.lanrotec.mobile.framework.config.IdConstants
import com.lanrotec.mobile.framework.service.GroupSubscriber
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.yy.mobile.framework.config.BasicConfig
import com.yy.mobile.framework.util.LeakCanaryUtils
import com.yy.mobile.framework.webview.jsapi.JsApiModuleEx
import com.yy.mobile.framework.webview.jsmodule.ActionModule
import com.yy.mobile.framework.webview.jsmodule.DataModule
import io.flutter.view.FlutterMain
import java.util.Locale
import java.util.concurrent.TimeUnit
import tv.athena.annotation.MethodMarker
import tv.athena.auth.api.IAuthService
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus
import tv.athena.crash.api.ICrashService
import tv.athena.http.api.IHttpService
import tv.athena.httpadapter.RequestAdapterFactory
import tv.athena.klog.api.KLog
import tv.athena.platform.BaseApplication
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.ISvcService
import tv.athena.service.api.ServiceManager
import tv.athena.service.api.message.ConnectStatusMessage
import tv.athena.thirdparty.api.IThirdPartyService
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.util.RuntimeInfo

class LanrotecApplication : BaseApplication() {

    private val rootDirName = "lanrotec-mobile"
    private val logDirPath = "$rootDirName/logs"

    /**
     * The prefix is joined with the package versionCode to form the per-version multidex flag key,
     * e.g. versionCode 42 gives "multiDex_42".
     */
    private val multiDexVersionKeyPrefix = "multiDex_"
    private val storeChannelName = "lanrotec-android"
    private val snapshotChannelName = "lanrotec-android-snapshot"
    private val appsFlyerPrefsName = "appsflyer-data"

    //process name
    private var processName: String? = null

    /**
     * Returns false unconditionally, independent of RuntimeInfo.isDebug, which the rest of this
     * class checks.
     */
    override fun isDebuggable(): Boolean = false

    override fun onPreInit() {}

    /**
     * Debug builds report the snapshot channel name and release builds report the store channel
     * name.
     */
    override fun getProjectName(): String {
        return if (RuntimeInfo.isDebug) snapshotChannelName else storeChannelName
    }

    override fun isAutoInit(): Boolean = true

    override fun attachBaseContext(base: Context?) {
        KLog.i("BaseApplication", "attachBaseContext()")
        super.attachBaseContext(base)

        // The multidex installer and leakcanary processes skip multidex setup here entirely.
        if (getProcessName().contains(":installMultiDex") || getProcessName().contains("leakcanary")) {
            return
        }

        val version = Build.VERSION.SDK_INT
        // Below API 21 the platform does not load secondary dex files, so MultiDex must be
        // installed before classes in them are used.
        if (version < 21) {
            if (isMainProcess()) {
                // A null base falls back to the application itself as the context for starting the
                // splash activity.
                installMultiDex(base ?: this)
            } else {
                // Non-main processes install synchronously, without the splash activity or
                // version-code bookkeeping.
                MultiDex.install(this)
            }
        }
    }

    override fun onCreate() {
        if (getProcessName().contains("sandboxed_process") ||
            getProcessName().contains(":installMultiDex") ||
            getProcessName().contains("leakcanary")) {
            return
        }

        // Non-main processes return before super.onCreate, so the BaseApplication setup and
        // everything below run only in the main process.
        if (!isMainProcess()) {
            return
        }

        super.onCreate()
        EventBus.register(this)

        // The paths are relative names; logs go under "lanrotec-mobile/logs".
        BasicConfig.getInstance().appContext = this
        BasicConfig.getInstance().logDir = logDirPath
        BasicConfig.getInstance().rootDir = rootDirName

        FlutterMain.startInitialization(this)
        LuaHelper.startLuaKit(this)

        recordInstallChannel()

        initServiceCenter()

        initAccountServices()

        initArouter()

        initHiidoAndAppsFlyer()

        // This runs after initHiidoAndAppsFlyer because the crash guid is read from the IHiido
        // service initialised there.
        initCrashService()

        initHttpService()

        initEnvUriService()

        registerJsApiModules()

        // preInit is called before initOnAppCreate on the same push initializer.
        PushManager.getInstance().pushInitializer().preInit(this)
        PushManager.getInstance().pushInitializer().initOnAppCreate(this)

        EnvConfigManager.initConfigs(this)

        startHeartbeat()

        LeakCanaryUtils.install(this)
        SoLoader.init(this, false)
        FileDownloader.setup(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    /**
     * Each key is written only when it is absent, so the first channel recorded survives later
     * launches. "official" is stored under INSTALL_STORE, and any other channel is stored under
     * preInstallName. Mode 0 is MODE_PRIVATE.
     */
    private fun recordInstallChannel() {
        val channel = ChannelConfig.instance.resolveChannelName()
        if (channel == "official") {
            if (!RuntimeInfo.getAppContext().getSharedPreferences(appsFlyerPrefsName, 0).contains("INSTALL_STORE")) {
                RuntimeInfo.getAppContext().getSharedPreferences(appsFlyerPrefsName, 0).edit().putString("INSTALL_STORE", channel).apply()
            }
        } else {
            if (!RuntimeInfo.getAppContext().getSharedPreferences(appsFlyerPrefsName, 0).contains("preInstallName")) {
                RuntimeInfo.getAppContext().getSharedPreferences(appsFlyerPrefsName, 0).edit().putString("preInstallName", channel).apply()
            }
        }
    }

    /**
     * Each builder step is null-safe, so a missing service skips its setup silently.
     */
    private fun initAccountServices() {
        val appId = EnvServiceSetting.appId
        KLog.d("BaseApplication", "loginAppId:" + appId)
        // The app key is built from the default locale as language-country, e.g. "en-US".
        AxisCenter.getService<IAuthService>(IAuthService::class.java)?.getAuthConfig()
            ?.setAppSecret("4")?.setAppId(appId.toString())?.setAppKey("${Locale.getDefault().language}-${Locale.getDefault().country}")?.init()

        AxisCenter.getService<IThirdPartyService>(IThirdPartyService::class.java)?.getConfig()
            ?.withProducts(listOf(ThirdPartyProduct.VK, ThirdPartyProduct.FACEBOOK))
            ?.init()
    }

    /**
     * This runs on every LoginSuccessEvent. The login report and messenger setUp repeat on each
     * login, with no once-only guard.
     */
    @MethodMarker
    fun serviceStateChange(event: LoginSuccessEvent) {
        HiidoUtils.reportLogin2()
        // The messenger's queries (my blacklist and admin channels) need the logged-in user.
        AxisCenter.getService<IComMessenger>(IComMessenger::class.java)?.setUp()
    }

    /**
     * lang is filled from the locale's country code, e.g. "US". The crash guid falls back to
     * "nohdid" when the IHiido service or its hdid is null.
     */
    private fun initCrashService() {
        val extInfo = hashMapOf<String, String>()
        extInfo += "lang" to Locale.getDefault().country
        extInfo += "build" to "20190408-663-reff6f2fc97b1b968f132ac189410249cbc7cddc3"
        extInfo += "branch" to "lanrotec-android_1.3.4_fix_feature"

        KLog.d("BaseApplication", "sExtInfo:" + extInfo.toString())

        AxisCenter.getService<ICrashService>(ICrashService::class.java)?.getConfig()?.let { config ->
            config.setGuid(AxisCenter.getService<IHiido>(IHiido::class.java)?.hdid ?: "nohdid")
            config.addExtInfo(extInfo)
        }
    }

    /**
     * Setting 1 initialises with the app id and an empty area code, and setting 2 also pins a
     * fixed server IP and HTTP port 100. Any other value leaves the service uninitialised.
     */
    private fun initServiceCenter() {
        val serverType = EnvServiceSetting.envServiceSetting
        if (serverType == 1) {
            AxisCenter.getService<ISvcService>(ISvcService::class.java)?.getConfig()
                ?.withAppId(EnvServiceSetting.appId)
                ?.withAreaCode("")
                ?.init()
        } else if (serverType == 2) {
            AxisCenter.getService<ISvcService>(ISvcService::class.java)?.getConfig()
                ?.withAppId(EnvServiceSetting.appId)
                ?.withAreaCode("")
                ?.withServerIp("203.0.113.10")
                ?.withHttpPort(100)
                ?.init()
        }
    }

    private fun initHiidoAndAppsFlyer() {
        AxisCenter.getService<IHiido>(IHiido::class.java)?.init(this@LanrotecApplication)
        AxisCenter.getService<IAppsFlyer>(IAppsFlyer::class.java)?.init()
    }

    /**
     * Unlike the other setups, this uses !!, so a missing IHttpService throws NullPointerException
     * inside onCreate. The connect timeout is 9000 ms, i.e. 9 seconds, with up to 3 retries.
     */
    private fun initHttpService() {
        AxisCenter.getService<IHttpService>(IHttpService::class.java)!!.getConfig()
            .setConnectTimeout(9000, TimeUnit.MILLISECONDS)
            .setMaxRetries(3)
            .addRequestAdapterFactory(RequestAdapterFactory.create())
            .addResponseInterceptors(HttpReportInterceptor())
            .build()
    }

    /**
     * openLog and openDebug are called before ARouter.init because ARouter applies these options
     * at init.
     */
    private fun initArouter() {
        // debug-only router options
        if (RuntimeInfo.isDebug) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)
    }

    /**
     * The listener is added before appStartUp, so any environment change appStartUp reports can
     * already reach EnvConfigManager.
     */
    private fun initEnvUriService() {
        AxisCenter.getService<IEnvUriService>(IEnvUriService::class.java)?.addEnvChangeListener(EnvConfigManager)
        AxisCenter.getService<IEnvUriService>(IEnvUriService::class.java)?.appStartUp()
    }

    private fun registerJsApiModules() {
        JsApiModuleEx.addJsApiModule(DataModule())
        JsApiModuleEx.addJsApiModule(ActionModule())
    }

    @JvmName("getAppProcessName") // Application has a static getProcessName() since API 28
    fun getProcessName(): String {
        // A non-null cache is returned directly. When no running process matches myPid, "" is
        // cached. When runningAppProcesses is null, "" is returned without caching, so the next
        // call looks up again.
        if (null != processName) return processName!!
        var processName = ""
        val myPid = Process.myPid()

        val mActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val infoIter = mActivityManager.runningAppProcesses ?: return processName
        for (info in infoIter) {
            if (info.pid == myPid) {
                processName = info.processName
                break
            }
        }
        this.processName = processName
        return processName
    }

    /**
     * Subscribes to a group broadcast keyed by IdConstants.largeIdBase() and the fixed long shown.
     */
    private fun startHeartbeat() {
        GroupSubscriber.subscribeBroadcast(IdConstants.largeIdBase(), 666666666666666666L)
    }

    /**
     * This checks ServiceManager's current status rather than the event's contents. It calls
     * plugSetUp only on the first occasion the status is CONNECTED.
     */
    @MethodMarker
    fun serviceStateChange(event : ConnectStatusMessage) {
        if (ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED && needsMessengerSetUp) {
            AxisCenter.getService<IComMessenger>(IComMessenger::class.java)?.plugSetUp()
            needsMessengerSetUp = false
        }
    }

    /**
     * Starts true and is cleared after the first plugSetUp. Nothing resets it, so later reconnects
     * do not repeat the setup.
     */
    private var needsMessengerSetUp = true

    // on first launch of a version, multidex is installed on a worker thread while a splash activity is shown
    private fun installMultiDex(context: Context) {
        // If this version's flag is already stored, install runs on the calling thread with no
        // splash, and the flag is written again.
        if (isVersionCodeSaved(context)) {
            MultiDex.install(this)
            this.saveVersionCode(context)
            return
        }

        // Clears the whole preference file, which also drops multiDex_ flags left by earlier
        // versions.
        getSharedPreferences(
            BaseApplication::class.java.simpleName,
            Context.MODE_MULTI_PROCESS
        ).edit().clear().commit()
        val intent = Intent(this, InstallMultiDexActivity::class.java)
        // NEW_TASK is needed because the context here is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        val installer = object : Thread("MultiDex.Main.install") {
            override fun run() {
                MultiDex.install(this@LanrotecApplication)
                this@LanrotecApplication.saveVersionCode(context)
            }
        }
        installer.start()
        try {
            // join blocks attachBaseContext until the worker finishes. If interrupted, the error
            // is logged and the method returns, possibly before install has completed.
            installer.join()
        } catch (e: InterruptedException) {
            KLog.e(tag = "BaseApplication", msg = "", t = e)
        }
    }

    /**
     * Stores 1 under the versionCode key with commit, which writes synchronously. Any exception,
     * such as a failed package lookup, is printed and swallowed.
     */
    private fun saveVersionCode(context: Context) {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            getSharedPreferences(BaseApplication::class.java.simpleName, Context.MODE_MULTI_PROCESS)
                .edit().putInt(multiDexVersionKeyPrefix + packageInfo.versionCode, 1).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns true only when the stored value equals 1. A missing key reads as 0, and an exception
     * gives false, so both lead installMultiDex into the splash path.
     */
    private fun isVersionCodeSaved(context: Context): Boolean {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            return getSharedPreferences(BaseApplication::class.java.simpleName, Context.MODE_MULTI_PROCESS)
                .getInt(multiDexVersionKeyPrefix + packageInfo.versionCode, 0) == 1
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * If the process name lookup yields "", this returns false and the process is treated as
     * non-main.
     */
    private fun isMainProcess(): Boolean {
        return this@LanrotecApplication.packageName == getProcessName()
    }
}
