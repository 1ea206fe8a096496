package com.lanrotec.mobile.host

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yy.mobile.framework.internalStorageFree
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import standin.feedback.FeedbackServer
import standin.push.PushServerStandIn
import standin.server.StandInServer
import svcbackend.AccountService
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.ServiceManager
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * Starts the program as Android does, with Robolectric as the host standing for an Arm phone: the
 * manifest's Application is created by Robolectric, then the launcher activity is started with the
 * launcher intent, and each activity that a screen starts is followed (implicit intents resolved
 * through the manifest) until a screen stays. Prints that screen's class and texts, or the intent
 * that nothing in the manifest handles, and writes target/screen.png where native graphics run.
 * The stand-in servers the program calls are up before the Application, as in the tests, and the
 * screen reached is given a few seconds for the start's answers (config, plugin, push) to arrive.
 * Run: mvn -q test -Dtest=Launcher (see README); with -Dlauncher.phone=<number> the program starts
 * with the account of that phone's user saved, as after an earlier login.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    companion object {
        /** The http hosts (config, plugins, PCU) and the https ones (push, feedback, sign-in). */
        @BeforeClass
        @JvmStatic
        fun servers() {
            StandInServer().start()
            PushServerStandIn.start()
            FeedbackServer.start()
        }
    }

    @Test
    fun start() {
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a", "armeabi-v7a"))
        ShadowBuild.setManufacturer("Google")
        ShadowBuild.setModel("Pixel 7")
        internalStorageFree(8L shl 30)
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        bindFileDownloader()
        System.getProperty("launcher.phone")?.takeIf { it.isNotEmpty() }?.let { phone ->
            // The earlier login: the backend's code for the phone, then the account the app saved.
            waitUntil("connected") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
            AuthManager.sendSmsCode(7, phone)
            AuthManager.verifySmsCode(7, phone, AccountService.codeFor("007$phone")!!.code)
            waitUntil("logged in") { AuthStore.isLoggedIn() }
            println("Saved account: ${AuthStore.getUserId()}")
        }

        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            val info = app.packageManager.resolveActivity(intent, 0)
            if (info == null) {
                println("No activity in the manifest handles: $intent ${intent.extras?.let { bundle -> bundle.keySet().associateWith { bundle.get(it) } } ?: ""}")
                break
            }
            println("Starting ${info.activityInfo.name} for $intent")
            intent.component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.activityInfo.name) as Class<out Activity>
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            intent = shadowOf(activity).nextStartedActivity
            if (intent == null || !activity.isFinishing) break
        }

        val screen = activity ?: return
        val settled = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < settled) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        println("Screen reached: ${screen.javaClass.name}${if (screen.isFinishing) " (finishing)" else ""}")
        texts(screen.window.decorView).forEach { println("  text: $it") }
        writePng(screen.window.decorView)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun writePng(view: View) {
        try {
            if (view.width == 0 || view.height == 0) return
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screen.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: ${file.path}")
        } catch (e: Throwable) {
            println("No picture: $e")
        }
    }
}
