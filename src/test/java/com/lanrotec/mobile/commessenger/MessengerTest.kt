package com.lanrotec.mobile.commessenger

import android.content.ComponentName
import android.content.Intent
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.liulishuo.filedownloader.services.FileDownloadService
import com.lanrotec.mobile.framework.util.file.AppDirUtil
import com.lanrotec.mobile.framework.util.file.PluginInfoStore
import com.yy.mobile.framework.service.ToolsPlugEvent
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import svcbackend.MessengerService
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus

/** The messenger's jobs through IComMessenger, from the program's start. */
@RunWith(RobolectricTestRunner::class)
class MessengerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val messenger get() = AxisCenter.getService(IComMessenger::class.java)!!

    @Test
    fun theFirstConnectionLoadsTheToolsPluginTheServerLists() {
        // Set before the main looper runs the start's ConnectStatusMessage handler (plugSetUp).
        val server = StandInServer().start()
        val zip = zipOf("tools/", "tools/flutter_base/", "tools/flutter_base/main.txt")
        server.files["tools.zip"] = zip
        MessengerService.addPlugin("Tools", "tools", "http://plugins.example/files/tools.zip", md5(zip))
        // A phone binds FileDownloader's service when PluginLoader starts a download; Robolectric binds what it is given.
        val service = FileDownloadService.SeparateProcessService::class.java
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service), Robolectric.setupService(service).onBind(Intent()))
        val tools = EventRecorder(ToolsPlugEvent::class.java)
        EventBus.register(tools)
        try {
            waitUntil("tools plugin loaded") { tools.of<ToolsPlugEvent>().any { it.isSuccess } }
            assertTrue(PluginInfoStore.isStateSet())
            assertTrue(File(AppDirUtil.getFlutterDir(app), "main.txt").exists())
        } finally {
            MessengerService.pluginValve = 0
            server.stop()
        }
    }

    private fun zipOf(vararg entries: String): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            entries.forEach { zip.putNextEntry(ZipEntry(it)); if (!it.endsWith("/")) zip.write(it.toByteArray()); zip.closeEntry() }
        }
        return bytes.toByteArray()
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
