package tv.athena.http

import com.google.gson.Gson
import com.lanrotec.mobile.app.config.HttpReportInterceptor
import com.sun.net.httpserver.HttpServer
import io.reactivex.Observable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.athena.core.axis.AxisCenter
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParam
import tv.athena.http.api.annotations.Url

@RunWith(RobolectricTestRunner::class)
class HttpServiceTest {

    class Echo(val method: String, val query: String?, val body: String)

    interface EchoApi {
        @Get
        fun find(@Url url: String, @GetParam("q") q: String): IRequest<Echo>

        @Post
        fun save(@Url url: String, @PostParam("name") name: String): Observable<Echo>
    }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val url = "http://127.0.0.1:${server.address.port}"
    private lateinit var api: EchoApi
    private var tries = 0

    @Before
    fun configure() {
        server.createContext("/echo") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val answer = Gson().toJson(Echo(exchange.requestMethod, URLDecoder.decode(exchange.requestURI.rawQuery ?: "", "UTF-8"), body)).toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.createContext("/missing") { exchange ->
            tries++
            exchange.sendResponseHeaders(404, 9)
            exchange.responseBody.use { it.write("not found".toByteArray()) }
        }
        server.start()
        // As LanrotecApplication.initHttpService does it.
        AxisCenter.getService(IHttpService::class.java)!!.getConfig().setConnectTimeout(9000, TimeUnit.MILLISECONDS)
            .setMaxRetries(3)
            .addRequestAdapterFactory(tv.athena.httpadapter.RequestAdapterFactory.create())
            .addResponseInterceptors(HttpReportInterceptor()).build()
        api = AxisCenter.getService(IHttpService::class.java)!!.create(EchoApi::class.java)
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun getWithQueryAndPostFormAreAnsweredSyncAndThroughRx() {
        val found = api.find("$url/echo", "a+b").execute().getBody()!!
        assertEquals("GET", found.method)
        assertEquals("q=a+b", found.query)

        val saved = api.save("$url/echo", "Ann").timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals("POST", saved.method)
        assertEquals("name=Ann", saved.body)
    }

    @Test
    fun failedRequestReachesTheCallerAsAnError() {
        val error = api.save("$url/missing", "Ann").timeout(10, TimeUnit.SECONDS)
            .map { "answered" }.onErrorReturn { it.message }.blockingFirst()
        assertTrue(error, error!!.contains("404"))
        assertEquals(3, tries) // setMaxRetries(3)
    }
}
