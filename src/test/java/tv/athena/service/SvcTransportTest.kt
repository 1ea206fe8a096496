/*
 * Checks the svc transport the application brings up at start: the connection, the messenger
 * set-up that follows it, binding and the TIME_TICK ping, group broadcasts, and how answers and
 * failures return to callers. Each test first waits for CONNECTED. Requests go through
 * SvcPbRequester with a SvcReqWrapper, and answers are adapted to Rx by SvcRxAdapter, either as an
 * Observable of SvcResponse or as a Completable. sendPing blocks for the first answer, which the
 * broadcast and invalid-request checks use to know that earlier calls have been handled.
 */
package tv.athena.service

import android.content.Intent
import android.content.IntentFilter
import com.lanrotec.mobile.app.LanrotecApplication
import com.lanrotec.mobile.framework.config.IdConstants
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.GroupSubscriber
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.home.heartbeat.TimeTickReceiver
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import svcbackend.OnlineService
import svcbackend.SvcBackend
import tv.athena.core.event.EventBus
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.ServiceCallInfo
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceManager
import com.lanrotec.mobile.host.waitUntil
import com.lanrotec.mobile.host.EventRecorder
import tv.athena.service.api.message.ServiceRequest

/** The svc transport from the program's start: connection, heartbeat, broadcasts, and its rules. */
@RunWith(RobolectricTestRunner::class)
class SvcTransportTest {

    private val app = RuntimeEnvironment.getApplication() as LanrotecApplication

    @Test
    fun startConnectsAndRunsTheMessengerSetUpOnce() {
        waitUntil("connected") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
        // needsMessengerSetUp is a private field of the application read by reflection; its
        // turning false shows the set-up ran after the connect.
        waitUntil("ConnectStatusMessage handled") { !ReflectionHelpers.getField<Boolean>(app, "needsMessengerSetUp") }
    }

    @Test
    fun aTimeTickPingsTheServerForTheBoundUser() {
        waitUntil("connected") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
        ServiceManager.bind(7001L, "token-7001", object : IBindCallback {
            override fun onBindResult(appId: Long, resultCode: Int, description: String) {}
            override fun onBindFail(result: ServiceFailResult, exception: Exception?) {}
            override fun onBindSuccess(info: ServiceCallInfo) {}
        })
        // BINDED is the status after the bind succeeds; the ping below needs a bound user.
        waitUntil("bound") { ServiceManager.getConnectStatus() == ConnectStatus.BINDED }
        // Registered as HomeActivity does; the system sends TIME_TICK once a minute.
        app.registerReceiver(TimeTickReceiver(), IntentFilter(Intent.ACTION_TIME_TICK))
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        // The receiver's ping marks user 7001 online at the backend.
        waitUntil("online") { OnlineService.isOnline(7001L) }
    }

    @Test
    fun broadcastsReachSubscribersOfTheirGroupOnly() {
        waitUntil("connected") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
        val recorder = EventRecorder(ServiceRequest::class.java)
        EventBus.register(recorder)
        // Subscribes to group 8001 under largeIdBase; 8002 stays unsubscribed.
        GroupSubscriber.subscribeBroadcast(IdConstants.largeIdBase(), 8001L)
        sendPing("dhOnline", "ping") // answered after the subscription: calls keep their order
        SvcBackend.broadcast(IdConstants.largeIdBase(), 8001L, "dhRoom", "createRoom", mapOf("roomId" to "r1"))
        SvcBackend.broadcast(IdConstants.largeIdBase(), 8002L, "dhRoom", "deleteRoom", null)
        waitUntil("broadcast") { recorder.received.isNotEmpty() }
        // Only createRoom from group 8001 is expected; deleteRoom for 8002 must not appear.
        assertEquals(listOf("dhRoom/createRoom"), recorder.of<ServiceRequest>().map { it.serverName + "/" + it.funcName })

        GroupSubscriber.unsubscribeBroadcast(IdConstants.largeIdBase(), 8001L)
        // The pings on either side of this broadcast bracket it: once the second answer is back,
        // the broadcast has been handled too.
        sendPing("dhOnline", "ping")
        SvcBackend.broadcast(IdConstants.largeIdBase(), 8001L, "dhRoom", "updateRoom", null)
        sendPing("dhOnline", "ping")
        // Events posted to the main looper run before the count, so an event for the unsubscribed
        // group would be seen.
        ShadowLooper.idleMainLooper()
        assertEquals(1, recorder.received.size)
    }

    @Test
    fun answersFailuresAndInvalidRequestsReachTheCallerAsTheyAre() {
        waitUntil("connected") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
        // The server refuses a ping without a bound user: its code reaches the caller.
        assertEquals(SvcBackend.NOT_BOUND, sendPing("dhOnline", "ping").resp!!.message.code)
        // A function the server does not have fails the call: an error with the transport's code.
        val failed = Completable.create { SvcPbRequester.sendRequest(request("dhOnline", "pong"), SvcRxAdapter.toCompletableCallback("pong", it)) }
            .test().awaitDone(5, TimeUnit.SECONDS)
        // The transport's code is what ServiceFailResult gives for NO_SUCH_FUNCTION, and the
        // MSThrowable must carry it.
        failed.assertError { it is MSThrowable && it.code == ServiceFailResult(SvcBackend.NO_SUCH_FUNCTION, 0, 0, "").getResultCode() }
        // A request without a function name is not sent: no answer ever comes.
        val unnamed = Completable.create { SvcPbRequester.sendRequest(request("dhOnline", ""), SvcRxAdapter.toCompletableCallback("", it)) }.test()
        // A ping answered after it shows the transport has handled what came before, so the
        // empty-named call had its chance to answer.
        sendPing("dhOnline", "ping")
        unnamed.assertNotComplete().assertNoErrors()
        assertFalse(unnamed.isTerminated)
    }

    private fun request(serverName: String, funcName: String) = SvcReqWrapper().apply {
        this.serverName = serverName
        this.funcName = funcName
        // Every request here carries a body of {}; only the server and function names vary.
        runIfValid(RequestPacket().apply { body = "{}" })
    }

    /**
     * Blocks for the first answer and throws a timeout after five seconds, so a missing answer
     * fails the test instead of hanging.
     */
    private fun sendPing(serverName: String, funcName: String): SvcRxAdapter.SvcResponse =
        Observable.create<SvcRxAdapter.SvcResponse> { SvcPbRequester.sendRequest(request(serverName, funcName), SvcRxAdapter.toRxCallback(funcName, it)) }
            .timeout(5, TimeUnit.SECONDS).blockingFirst()
}
