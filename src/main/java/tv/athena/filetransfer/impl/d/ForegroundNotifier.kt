/*
 * Manages foreground state for the transfer Service. startForeground builds a notification with a
 * PendingIntent aimed at FileTransferProcess. It promotes the service only on API levels below 18
 * and only when the notification was built. stopForeground removes the notification along with the
 * foreground state.
 */
package tv.athena.filetransfer.impl.d

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Process
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.filetransfer.impl.service.ForegroundAssistService

internal class ForegroundNotifier(private val service: Service) {
    fun startForeground(serviceClass: Class<out ForegroundAssistService>) {
        val notification = getNotification(0)
        // On API 18 and above this does nothing, so the service stays in the background.
        if (Build.VERSION.SDK_INT < 18 && notification != null) {
            service.startForeground(pid, getNotification(0))
        }
    }

    fun stopForeground() {
        service?.stopForeground(true)
    }

    companion object {
        /**
         * The process id, read once per process and used as the notification id.
         */
        private val pid: Int = Process.myPid()
    }

    private fun getNotification(smallIcon: Int): Notification? {
        var notification: Notification? = null
        try {
            val intent = Intent(service,  FileTransferProcess::class.java)
            val contentIntent = PendingIntent.getActivity(
                    service, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            val rawNotificationBuilder = Notification.Builder(service)
            // API 16 and above uses build(); older levels read the notification property instead.
            if (Build.VERSION.SDK_INT >= 16) {
                notification = rawNotificationBuilder
                        .setSmallIcon(smallIcon)
                        .setContentIntent(contentIntent)
                        .build()
            } else {
                notification = rawNotificationBuilder
                        .setSmallIcon(smallIcon)
                        .setContentIntent(contentIntent)
                        .notification
            }
        } catch (e: Exception) {
        }

        // Null when building threw, because the exception is swallowed; startForeground then skips
        // the call.
        return notification
    }
}
