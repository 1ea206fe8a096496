/*
 * Opens FlutterPlugActivity with the intent a Tools entry sends, then drives the page's channels
 * as the Dart side would. An event channel carries the lifecycle posts, and the call helper
 * captures the answers to method calls on several named channels. A logged-in FakeAuthModel
 * supplies the uid and token the page hands out. The single test runs through version, token,
 * toast, share, unimplemented methods, a platform view and finally backToNative. That call comes
 * last because it finishes the activity.
 */
package com.lanrotec.mobile.framework.widget

import android.content.Intent
import android.widget.TextView
import com.lanrotec.mobile.R
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.FakeAuthModel

/** A Flutter plugin page as a Tools entry opens it: its channel calls reach the app and are answered. */
@RunWith(RobolectricTestRunner::class)
class FlutterPlugActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aPluginPagesChannelCallsReachTheAppAndItsAnswersComeBack() {
        val uid = 8_170_101L
        // The auth model must be set before the activity is built, so the page sees a logged-in
        // user from its start.
        AuthStore.setModel(FakeAuthModel(uid, AuthState.SUCCESS, Account.Builder().withUserId(uid).build()))
        // The intent ToolsFragment starts for a Flutter module's entry.
        val intent = Intent(app, FlutterPlugActivity::class.java).setAction(Intent.ACTION_RUN).putExtra("route", "score_query/heroRank")
        val screen = Robolectric.buildActivity(FlutterPlugActivity::class.java, intent).setup()
        val page = screen.get().flutterView
        // The route extra becomes the Flutter view's initial route.
        assertEquals("score_query/heroRank", page.initialRoute)

        val posts = ArrayList<Any?>()
        assertTrue(page.listen("com.lanrotec.app/native_post", object : EventChannel.EventSink {
            override fun success(event: Any?) { posts.add(event) }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        }))
        // Pausing and then resuming the activity sends the two lifecycle posts, in that order, to
        // the sink registered above.
        screen.pause().resume()
        assertEquals(listOf("EnterBackground", "EnterForeground"), posts)

        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, call(page, "mosloger", "getPlatformVersion"))
        // The answer is a query-string fragment of the uid and the token; the expected token is
        // computed with an empty app id.
        assertEquals("?uid=$uid&token=" + AuthManager.getTokenForApp(""), call(page, "mosnative", "getTokenAndUid"))
        assertEquals("success", call(page, "mosnative", "nativeToast", mapOf("params" to mapOf("toast" to "Saved"))))
        // The toast shows a custom view, so its text is read from the tv_content view inside it.
        assertEquals("Saved", ShadowToast.getLatestToast().view.findViewById<TextView>(R.id.tv_content).text)
        call(page, "mosnative", "nativeShare", mapOf("params" to mapOf("uri" to "https://chatapp.example/s/1", "desc" to "Look")))
        // Sharing starts a chooser that wraps a text intent whose EXTRA_TEXT carries the uri
        // parameter; the desc parameter is not checked.
        val chooser = shadowOf(screen.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("https://chatapp.example/s/1", (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
        // Methods without a handler reach notImplemented, which the helper records as the
        // NOT_IMPLEMENTED marker.
        assertEquals(NOT_IMPLEMENTED, call(page, "mosnative", "openCamera"))
        assertEquals(NOT_IMPLEMENTED, call(page, "luakit", "reload"))
        // The YouTube player view registers only when home hosts the page.
        assertEquals(-1, page.createPlatformView("android_youtube_player", mapOf("feedId" to "vid-1")))

        assertEquals("success", call(page, "mosnative", "backToNative"))
        assertTrue(screen.get().isFinishing)
    }

    /**
     * Returns whatever a callback stored before invokeMethod returned, so an answer that arrives
     * later is missed and null comes back.
     */
    private fun call(page: FlutterView, channel: String, method: String, args: Any? = null): Any? {
        var answer: Any? = null
        page.invokeMethod(channel, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            // An error is reduced to its code, so a test cannot tell an error from a success whose
            // result is the same string.
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
            override fun notImplemented() { answer = NOT_IMPLEMENTED }
        })
        return answer
    }

    private companion object {
        const val NOT_IMPLEMENTED = "not implemented"
    }
}
