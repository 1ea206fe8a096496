/*
 * Runs the app's HTTP paths against a local StandInServer that each test starts and stops:
 * multipart upload through TaskScheduler and its UploadCallback, streamed and ranged downloads
 * through HttpApi made by IHttpService, form GET and POST through IHttp, and Rx calls through
 * IHttpPcuReport. Answers come back through callbacks, so they pass through blocking queues polled
 * with a ten-second limit.
 */
package tv.athena.http

import com.lanrotec.mobile.chatroom.pcu.IHttpPcuReport
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import tv.athena.core.axis.AxisCenter
import tv.athena.filetransfer.api.Multipart
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.a.HttpApi
import tv.athena.filetransfer.impl.a.UploadCallback
import tv.athena.filetransfer.impl.b.FileTransferTask
import tv.athena.filetransfer.impl.c.TaskScheduler
import tv.athena.http.api.IHttpService
import tv.athena.thirdparty.http.api.IHttp
import tv.athena.thirdparty.http.api.IHttpCallback

/** The app's HTTP interfaces against the server stand-in; LanrotecApplication.initHttpService configured the layer. */
@RunWith(RobolectricTestRunner::class)
class HttpServiceTest {

    private val servers = StandInServer()
    /**
     * Read when the test class is built, so AxisCenter must already hold the service from the
     * application's start.
     */
    private val http = AxisCenter.getService(IHttpService::class.java)!!

    @Before
    fun start() {
        servers.start()
    }

    @After
    fun stop() = servers.stop()

    @Test
    fun fileIsUploadedAsMultipartWithProgressThenDownloadedSync() {
        val file = File.createTempFile("log", ".zip").apply { writeText("log lines") }
        val percents = LinkedBlockingQueue<Int>()
        val done = LinkedBlockingQueue<String>()
        TaskScheduler(object : UploadCallback {
            override fun onProgress(url: String, progress: Int) = percents.put(progress)
            override fun onFailure(url: String, error: String) = done.put("failed: $error")
            override fun onComplete(url: String, response: String) = done.put(response)
        }).enqueue(FileTransferTask("http://files.example/upload", 1001, 2002, null, UploadInfo("http://files.example/upload",
            arrayListOf(Multipart(file.path, "a.zip", "application/zip", "file")), hashMapOf("nyy" to "{\"uid\":7}"))))

        // poll gives null after ten seconds without an answer, which fails the test here rather
        // than hanging it.
        val data = JSONObject(done.poll(10, SECONDS)).getJSONObject("data")
        // The server's answer echoes each part under its file name and each form field under its
        // key.
        assertEquals("http://files.example/files/a.zip", data.getJSONObject("files").getString("a.zip"))
        assertEquals("{\"uid\":7}", data.getJSONObject("fields").getString("nyy"))
        // Progress ends at 100; only the last value is checked.
        assertEquals(100, percents.last())

        val api = http.create(HttpApi::class.java)
        assertEquals("log lines", api.fetchStream("http://files.example/files/a.zip").execute().getBody()!!.reader().readText())
        // bytes=4- skips the first four bytes of "log lines", leaving "lines".
        assertEquals("lines", api.fetchStreamRange("http://files.example/files/a.zip", "bytes=4-").execute().getBody()!!.reader().readText())
    }

    @Test
    fun thirdPartyHttpGetsAndPostsForms() {
        // The config host answers the GET below with this map as JSON.
        servers.config["lanrotec-mobile"] = mapOf("refresh_interval_time" to "60")
        val answers = LinkedBlockingQueue<String>()
        val callback = object : IHttpCallback {
            override fun onSuccess(statusCode: Int, body: String) = answers.put("$statusCode $body")
            override fun onFail(message: String, throwable: Throwable?) = answers.put("$message $throwable")
        }
        val thirdParty = AxisCenter.getService(IHttp::class.java)!!
        thirdParty.requestGet("http://config.example/config?app=lanrotec-mobile", callback)
        assertEquals("200 {\"refresh_interval_time\":\"60\"}", answers.poll(10, SECONDS))
        // The POST body is sent as a form; the server records the fields it got, which the last
        // check reads back.
        thirdParty.requestPost("http://hlog.hiido.com/c.gif", mapOf("act" to "login", "uid" to "7"), callback)
        assertEquals("200 1", answers.poll(10, SECONDS))
        assertEquals(mapOf("act" to "login", "uid" to "7"), servers.statistics[0])
    }

    @Test
    fun failedRequestReachesTheCallerAsAnError() {
        val file = File.createTempFile("log", ".zip")
        // An unknown log path gets a 404; onErrorReturn turns the error into its message, so
        // blockingFirst yields either "answered" or the text naming the status.
        val error = http.create(IHttpPcuReport::class.java).reportChannel("http://hlog.hiido.com/nothing.gif")
            .timeout(10, SECONDS).map { "answered" }.onErrorReturn { it.message }.blockingFirst()
        assertTrue(error, error.contains("404"))

        val failure = LinkedBlockingQueue<String>()
        TaskScheduler(object : UploadCallback {
            override fun onProgress(url: String, progress: Int) {}
            override fun onFailure(url: String, error: String) = failure.put(error)
            override fun onComplete(url: String, response: String) = failure.put("completed")
        }).enqueue(FileTransferTask("http://files.example/nowhere", 1001, 2002, null,
            UploadInfo("http://files.example/nowhere", arrayListOf(Multipart(file.path)))))
        // A 404 on upload reaches onFailure with the status in its message, not onComplete.
        val message = failure.poll(10, SECONDS)
        assertTrue(message, message!!.contains("404"))
    }

    @Test
    fun cancelledRequestEmitsNothing() {
        // test() subscribes at once; disposing right away must leave the observer with no value,
        // error or completion, so await times out after two seconds and returns false.
        val observer = http.create(IHttpPcuReport::class.java).reportChannel("http://hlog.hiido.com/c.gif?act=webpcu").test()
        observer.dispose()
        assertFalse(observer.await(2, SECONDS))
        observer.assertNoValues().assertNoErrors().assertNotComplete()
    }
}
