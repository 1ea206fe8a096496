/*
 * Checks what LanrotecApplication's start leaves behind in the main process, and that the start
 * stops early in another process. Robolectric creates the application before each test, so the
 * first test only inspects the services, settings, modules and listeners onCreate produced. The
 * second test builds and attaches a second instance by hand under another process name. The third
 * calls recordInstallChannel through reflection to check that an existing channel is kept.
 */
package com.lanrotec.mobile.app

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.alibaba.android.arouter.facade.service.InterceptorService
import com.alibaba.android.arouter.launcher.ARouter
import com.appsflyer.AppsFlyerLib
import com.fentezo.hagotv.settings.api.IEnvUriService
import com.lanrotec.mobile.app.config.EnvConfigManager
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.mobile.framework.webview.jsapi.JsApiModuleEx
import com.yy.mobile.framework.webview.jsmodule.ActionModule
import com.yy.mobile.framework.webview.jsmodule.DataModule
import com.yy.sdk.crashreport.CrashReport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.FakeAuthModel
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus
import tv.athena.http.api.IHttpService

/** The program's start: what LanrotecApplication.onCreate sets up in the main process. */
@RunWith(RobolectricTestRunner::class)
class LanrotecApplicationTest {

    /**
     * The cast fails unless the manifest's application class is LanrotecApplication.
     */
    private val app = RuntimeEnvironment.getApplication() as LanrotecApplication

    @Test
    fun startSetsUpEveryPartInTheMainProcess() {
        // The process name equals the package name, so onCreate took the main-process path.
        assertEquals(app.packageName, app.getProcessName())
        // Services found through AxisCenter, as configured by the start.
        assertNotNull(AxisCenter.getService(IHttpService::class.java))
        assertTrue(AxisCenter.getService(IEnvUriService::class.java)!!.envChangeListener.contains(EnvConfigManager))
        assertEquals("20190408-663-reff6f2fc97b1b968f132ac189410249cbc7cddc3", CrashReport.getExtInfo()["build"])
        // The install channel is recorded for AppsFlyer, which read it when it started.
        assertEquals("official", app.getSharedPreferences("appsflyer-data", 0).getString("INSTALL_STORE", null))
        assertEquals("official", AppsFlyerLib.getInstance().installStore)
        // The JS bridge's modules, and ARouter's route tables found on this host.
        assertTrue(JsApiModuleEx.All.values.any { it is DataModule } && JsApiModuleEx.All.values.any { it is ActionModule })
        // navigation() returns an InterceptorService only if ARouter found its route tables on
        // this host.
        assertTrue(ARouter.getInstance().build("/arouter/service/interceptor").navigation() is InterceptorService)
        // The application listens on the EventBus: a login is reported to Hiido.
        AuthStore.setModel(FakeAuthModel(uid = 42L, authState = AuthState.SUCCESS))
        // The event is posted to the application's EventBus listener, and idling the main looper
        // runs the work it posted before the Hiido reports are checked.
        EventBus.post(LoginSuccessEvent(42L))
        ShadowLooper.idleMainLooper()
        assertTrue(HiidoSDK.instance().reports.any { it.kind == "login" && it.uid == 42L })
    }

    @Test
    fun anotherProcessOfTheAppSetsNothingUp() {
        // Only this process, named with the ":installMultiDex" suffix and this pid, is listed, so
        // the new instance sees itself as a secondary process.
        val info = ActivityManager.RunningAppProcessInfo("com.lanrotec.mobile:installMultiDex", Process.myPid(), null)
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(info))
        val other = LanrotecApplication()
        // attach is called through reflection, as the framework would, so onCreate runs with the
        // app's base context.
        ReflectionHelpers.callInstanceMethod<Any>(other, "attach", ReflectionHelpers.ClassParameter.from(Context::class.java, app.baseContext))
        other.onCreate()
        // onCreate returned before registering with the EventBus, so registering now succeeds.
        assertTrue(EventBus.register(other))
        // The main instance registered during its own start, so registering it again returns
        // false.
        assertFalse(EventBus.register(app))
    }

    @Test
    fun theFirstRecordedInstallChannelIsKept() {
        val prefs = app.getSharedPreferences("appsflyer-data", 0)
        // commit writes synchronously, so the stored channel is in place before the call.
        prefs.edit().putString("INSTALL_STORE", "preloaded-store").commit()
        ReflectionHelpers.callInstanceMethod<Any>(app, "recordInstallChannel")
        // The existing value is kept, not replaced by "official".
        assertEquals("preloaded-store", prefs.getString("INSTALL_STORE", null))
    }
}
