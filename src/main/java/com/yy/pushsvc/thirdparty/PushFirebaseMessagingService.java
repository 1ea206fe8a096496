/*
 * Converts each incoming FCM data message into a JSON object with "payload", "msgid" and "pushid"
 * and hands it to TokenStore.dispatchMessage under the "FCM" channel. Messages with an empty data
 * map are not dispatched, and a notification part is only logged.
 */
package com.yy.pushsvc.thirdparty;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "PushFirebaseMessagingSe";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        PushLog.getInstance().log("PushFirebaseMessagingService.onMessageReceived receive msg");

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // payload defaults to an empty string when its key is absent, so the dispatched JSON
            // always carries all three fields.
            String payload = "";

            if (remoteMessage.getData().containsKey("payload")) {
                payload = (String)remoteMessage.getData().get("payload");
            }

            // msgid and pushid default to 0 when their keys are missing. For example, data
            // {"payload":"x"} dispatches payload "x" with msgid 0 and pushid 0.
            long msgid = 0;
            if (remoteMessage.getData().containsKey("msgid")) {
                // If msgid is not a decimal long, the id stays 0. The same
                // applies to pushid.
                try {
                    msgid = Long.parseLong((String)remoteMessage.getData().get("msgid"));
                } catch (NumberFormatException e) {
                    msgid = 0;
                }
            }

            long pushid = 0;
            if (remoteMessage.getData().containsKey("pushid")) {
                try {
                    pushid = Long.parseLong((String)remoteMessage.getData().get("pushid"));
                } catch (NumberFormatException e) {
                    pushid = 0;
                }
            }

            // If building the object throws, the message is not dispatched and the error is only
            // printed.
            JSONObject json = new JSONObject();
            try {
                json.put("payload", payload);
                json.put("msgid", msgid);
                json.put("pushid", pushid);

                TokenStore.getInstance().dispatchMessage(this, "FCM", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The notification part, when present, is only logged and never reaches TokenStore.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
