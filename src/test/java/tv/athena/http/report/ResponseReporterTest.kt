/*
 * Triggers the plugin index load through ComMessenger, first with the StandInServer running and
 * then after stopping it, and waits each time for the HttpReport log line carrying the path and
 * status code.
 */
package tv.athena.http.report

import com.lanrotec.mobile.commessenger.ComMessenger
import com.lanrotec.mobile.host.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import standin.server.StandInServer

/** The HTTP layer's own response reporter, on the messenger's HTTP plugin index. */
@RunWith(RobolectricTestRunner::class)
class ResponseReporterTest {

    @Test
    fun eachAnswerIsReportedWithItsUrlAndStatusAndAFailedCallWithMinusOne() {
        val server = StandInServer().start()
        try {
            ComMessenger.reloadPluginIndex()
            waitUntil("answer reported") { reported("/pluginPlf/findPluginPackages---> statusCode : 200") }
        } finally {
            server.stop()
        }
        // With the server stopped the call gets no response, and the reporter logs -1 as its
        // status.
        ComMessenger.reloadPluginIndex() // no server: no answer
        waitUntil("failure reported") { reported("/pluginPlf/findPluginPackages---> statusCode : -1") }
    }

    private fun reported(text: String) = ShadowLog.getLogsForTag("HttpReport").any { text in it.msg }
}
