/*
 * Client half of a Messenger link to the FileTransferProcess service. bindService must run first.
 * Until the connection supplies a service Messenger, sendMessage re-posts itself every 50 ms on
 * the main looper. Each outgoing message carries clientMessenger as replyTo, so the service's
 * replies arrive on the main thread in handleResponse. handleResponse routes each reply to the
 * IFileTransferCallback registered for its url and drops that callback on terminal events.
 */
package tv.athena.filetransfer.impl.d

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

object ClientMessageManager {
    /**
     * The reply target handed to the service with every message.
     */
    private val clientMessenger = Messenger(MessageHandler())
    /**
     * Set on connect and cleared on disconnect; while it is null, sends are deferred.
     */
    private var serviceMessenger: Messenger? = null
    /**
     * Holds at most one callback per url. An entry leaves only on a failed creation, completion,
     * confirmed cancel or failure; a pause keeps it.
     */
    private val callbacks = mutableMapOf<String, IFileTransferCallback>()

    /**
     * Returns false and keeps the existing callback when the url is already registered.
     */
    fun registerCallback(url: String, callBack: IFileTransferCallback) : Boolean {
        if (callbacks[url] != null) {
            return false
        }
        callbacks[url] = callBack
        return true
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val currentName = name.className
            KLog.info("ClientMessageManager", currentName)
            serviceMessenger = Messenger(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceMessenger = null
        }
    }

    fun bindService() {
        val intent = Intent(RuntimeInfo.sApplicationContext, FileTransferProcess::class.java)
        intent.action = "tv.athena.filetransfer.impl.service.FileTransferProcess"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // Does nothing if the application context is null; BIND_AUTO_CREATE starts the service
        // when needed.
        RuntimeInfo.sApplicationContext?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Retries have no limit, because each DelayedSend calls back into this method. If the
     * connection arrives at 120 ms, attempts at 0, 50 and 100 ms are deferred, and the attempt at
     * 150 ms is sent.
     */
    fun sendMessage(bundle: Bundle, msg: Int) {
        if (serviceMessenger == null) {
            // Service not connected yet: try again in 50 ms on the main thread
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(DelayedSend(bundle, msg), 50)
        } else {
            sendToService(bundle, msg)
        }
    }

    private fun sendToService(bundle: Bundle, what: Int) {
        KLog.info("ClientMessageManager", "send msg to service")
        val message = Message.obtain()
        message.data = bundle
        message.what = what
        // ServiceMessageManager takes its reply target from this field, so events go back to this
        // client.
        message.replyTo = clientMessenger
        // A RemoteException is logged and the message is dropped without retry.
        try {
            serviceMessenger?.send(message)
        } catch (e: RemoteException) {
            KLog.error("ClientMessageManager", "send error", e)
        }
    }

    /**
     * 服务端返回的参数解析
     */
    private fun handleResponse(msg: Message) {
        // The response code is read from bundle key bundle_respond3, not Message.what, and the
        // payload from bundle_respond_msg. A reply for an unregistered url finds no callback, and
        // no callback is invoked.
        val bundle = msg.data
        bundle?.let {
            val url = bundle.getString("bundle_respond1")
            val respId = bundle.getInt("bundle_respond3")
            val callback = callbacks[url]
            when (respId) {
                // task created
                1001 -> {
                    // A true creation flag needs no action. False reports failure and frees the
                    // url for a new task.
                    val isCreated = bundle.getBoolean("bundle_respond_msg")
                    if (!isCreated) {
                        callback?.onFailure("传输任务创建失败！")
                        callbacks.remove(url)
                    }
                }

                // completed
                1006 -> {
                    callback?.onComplete(bundle.getString("bundle_respond_msg") ?: "")
                    callbacks.remove(url)
                }

                // canceled
                1004 -> {
                    // A false cancel result leaves the callback registered.
                    if (bundle.getBoolean("bundle_respond_msg")) {
                        callback?.onCanceled()
                        callbacks.remove(url)
                    }
                }

                // paused
                1003 -> {
                    if (bundle.getBoolean("bundle_respond_msg")) {
                        callback?.onPaused()
                    }
                }

                // progress
                1005 -> {
                    // The int payload is passed through unchanged as the progress value.
                    callback?.onProgressChange(bundle.getInt("bundle_respond_msg"))
                }

                // failed
                1007 -> {
                    callback?.onFailure(bundle.getString("bundle_respond_msg") ?: "文件传输失败失败！")
                    callbacks.remove(url)
                }
            }
        }
    }

    /**
     * Holds one deferred message; run re-enters sendMessage, which may post another DelayedSend.
     */
    private class DelayedSend(private val bundle: Bundle, private val what: Int) : Runnable {
        override fun run() {
            sendMessage(bundle, what)
        }
    }

    @SuppressLint("HandlerLeak")
    private class MessageHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            msg?.let {
                handleResponse(msg)
            }
        }
    }
}
