/*
 * Stand-in for Firebase Cloud Messaging's server, which can't be had here: issues this device's
 * FCM token (com.google.firebase.iid.FirebaseInstanceId asks for it) and sends a data message to a
 * token it issued the way FCM delivers it: the app's MESSAGING_EVENT service is started with the
 * message's data as extras (com.google.firebase.FirebaseApp).
 */
package standin.push

import android.os.Bundle
import com.google.firebase.FirebaseApp
import java.util.UUID

object FcmServer {

    private val tokens = HashSet<String>()

    @Synchronized
    fun register(): String = "fcm-" + UUID.randomUUID().toString().also { tokens.add("fcm-$it") }

    /** Sends the data to the device that holds the token; false for a token it never issued. */
    fun send(token: String, data: Map<String, String>): Boolean {
        if (synchronized(this) { token !in tokens }) return false
        val extras = Bundle().apply { putString("from", "fcm-standin"); data.forEach { (k, v) -> putString(k, v) } }
        return FirebaseApp.getInstance().startService("com.google.firebase.MESSAGING_EVENT", extras)
    }
}
