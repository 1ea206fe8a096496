/*
 * Uploads a photo and a sliced video through CosUploader under Robolectric, against a
 * StandInServer that is started before each test and stopped after it. The server issues the
 * upload token, and the uploader sends the file. The test then reads the returned URL back and
 * compares its bytes with the file. Each test first waits for ServiceManager to leave the UNKNOWN
 * connect status, then binds or unbinds a user and writes random bytes into a file in the app
 * cache. The upload helper turns the asynchronous ResultCallback into a plain value by blocking
 * until either callback fires.
 */
package com.lanrotec.mobile.framework.util

import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.server.StandInServer
import svcbackend.SvcBackend
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.IUnbindCallback
import tv.athena.service.api.ServiceCallInfo
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceManager
import java.io.File
import java.net.URL
import kotlin.random.Random
import com.lanrotec.mobile.host.waitUntil

/** Photo and sliced uploads as the settings screens make them: token from the server, file to COS. */
@RunWith(RobolectricTestRunner::class)
class CosUploaderTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own server, and start and
     * stop pair up per test.
     */
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        // The bind and unbind helpers compare against specific statuses, so they need the
        // connection to have settled before they act.
        waitUntil { ServiceManager.getConnectStatus() != ConnectStatus.UNKNOWN }
    }

    @After
    fun stop() = server.stop()

    @Test
    fun photoAndSlicedFileAreStoredAndServedAtTheirUrls() {
        // The uid appears in the photo's stored name, which the pattern below checks as 9101_
        // followed by word characters.
        bind(9101L)
        val photo = file("avatar.JPG", 3000)
        val photoUrl = upload { CosUploader.uploadPhoto("avatar", photo.path, it) } as String
        // The file is named avatar.JPG, but the pattern asks for a lowercase .jpg ending, so this
        // assertion also pins the extension's case.
        assertTrue(photoUrl, photoUrl.matches(Regex("https://.*/files/avatar/9101_\\w+\\.jpg")))
        assertArrayEquals(photo.readBytes(), readBack(photoUrl))

        // Split into 1 MiB pieces of 1,048,576 bytes, 2,500,000 bytes gives two full slices and a
        // last one of 402,848 bytes.
        val video = file("clip.mp4", 2_500_000) // three slices of 1 MiB
        val videoUrl = upload { CosUploader.uploadSliceFile("feedback", video.path, it) } as String
        assertArrayEquals(video.readBytes(), readBack(videoUrl))
    }

    @Test
    fun withoutABoundUserTheTokenIsRefusedWithTheServerCode() {
        // Unbinding drops the user but keeps the connection, which is why the wait below is for
        // CONNECTED rather than BINDED.
        ServiceManager.unbind(object : IUnbindCallback {
            override fun onUnbindResult(appId: String, resultCode: Int, description: String) {}
            override fun onUnbindFail(result: ServiceFailResult, exception: Exception?) {}
        })
        waitUntil { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
        val photo = file("a.png", 10)
        // The outcome is the raw code from onError, so it matches SvcBackend.NOT_BOUND only if the
        // server's code reaches the callback unchanged.
        assertEquals(SvcBackend.NOT_BOUND, upload { CosUploader.uploadPhoto("avatar", photo.path, it) })
    }

    private fun bind(uid: Long) {
        // The bind callbacks ignore their results; success is detected only by polling the connect
        // status until it is BINDED.
        ServiceManager.bind(uid, "token-$uid", object : IBindCallback {
            override fun onBindResult(appId: Long, resultCode: Int, description: String) {}
            override fun onBindFail(result: ServiceFailResult, exception: Exception?) {}
            override fun onBindSuccess(info: ServiceCallInfo) {}
        })
        waitUntil { ServiceManager.getConnectStatus() == ConnectStatus.BINDED }
    }

    /**
     * Random contents make the byte-for-byte comparison after read-back meaningful, and a second
     * call with the same name overwrites the file.
     */
    private fun file(name: String, size: Int) =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(Random.nextBytes(size)) }

    /** The URL on success, else the error code. */
    private fun upload(start: (ResultCallback) -> Unit): Any {
        // Null means no answer yet; both callbacks store a non-null value, so the wait ends on
        // either success or error.
        var outcome: Any? = null
        start(object : ResultCallback {
            override fun onSuccess(data: Any) { outcome = data }
            override fun onError(code: Int, throwable: MSThrowable?) { outcome = code }
        })
        waitUntil { outcome != null }
        // Callers cast the result to String on success, so an error code at that point fails with
        // a ClassCastException rather than an assertion message.
        return outcome!!
    }

    // The stand-in server speaks plain http only; the path is the file's.
    private fun readBack(url: String) = URL(url.replaceFirst("https://", "http://")).readBytes()
}
