package tv.athena.filetransfer.impl.service

import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import tv.athena.filetransfer.impl.a.ServiceCallback
import tv.athena.filetransfer.impl.d.ForegroundNotifier
import tv.athena.filetransfer.impl.d.ServiceMessageManager

/**
 * The file-transfer service (its own process in the manifest): clients bind to it and send their
 * tasks as Messages, which ServiceMessageManager hands to its queue; it stays in the foreground
 * while transfers run.
 */
class FileTransferProcess : ForegroundAssistService(), ServiceCallback {

    private val notifier by lazy { ForegroundNotifier(this) }
    private val manager by lazy { ServiceMessageManager(this) }
    private val messenger by lazy {
        Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) = manager.dispatchMessage(msg)
        })
    }

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    override fun onReady() = notifier.startForeground(FileTransferProcess::class.java)

    override fun onStopped() = notifier.stopForeground()
}
