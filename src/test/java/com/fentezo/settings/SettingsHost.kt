package com.fentezo.settings

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import kotlin.random.Random
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** A phone's storage (internal and external), camera and photo permissions and photo library; ARouter on this test's app. */
fun phoneWithPhotos() {
    val app = RuntimeEnvironment.getApplication()
    listOf(Environment.getDataDirectory(), Environment.getExternalStorageDirectory()).forEach { ShadowStatFs.registerStats(it, 100_000, 100_000, 100_000) }
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    Robolectric.setupContentProvider(DeviceMedia::class.java, MediaStore.AUTHORITY)
    DeviceMedia.photos.clear()
    ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
}

/** The screen the caller started for a result. */
fun <A : Activity> open(caller: Activity, screen: Class<A>): A =
    Robolectric.buildActivity(screen, shadowOf(caller).peekNextStartedActivityForResult().intent).setup().get()

/** The finished screen's result, back to the one that started it. */
fun answer(caller: Activity, callee: Activity) {
    assertTrue(callee.isFinishing)
    val request = shadowOf(caller).nextStartedActivityForResult
    shadowOf(caller).receiveResult(request.intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
}

fun photo(name: String, size: Int) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(Random.nextBytes(size)) }

fun shows(screen: Activity, text: Int) =
    viewsOf(screen.window.decorView).filterIsInstance<TextView>().any { it.text.contains(screen.getString(text)) }

fun viewsOf(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { viewsOf(view.getChildAt(it)) } else emptyList()

/** The app's toasts show their text in their own view. */
fun toast() = ShadowToast.getLatestToast()?.view?.let { viewsOf(it) }?.filterIsInstance<TextView>()?.firstOrNull()?.text?.toString()

/** Taps the row (the clickable view) that holds the text. */
fun tapText(root: View, text: String) = viewsOf(root).filterIsInstance<TextView>().first { it.text == text }
    .let { item -> generateSequence<View>(item) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick() }
