/*
 * Handles a refreshed Firebase instance ID token by reading it, unwrapping it when the string is a
 * JSON object with a "token" field, and passing the result to several consumers. On the calling
 * thread the token is logged and stored through DeviceInfoHttp. A background thread then
 * initializes the reporter, records a successful FCM registration state and dispatches the token
 * through TokenStore. Finally, any registered token callback receives the token with an "fcm:"
 * prefix, and also the bare token for the uninstall update. Both the unwrapping and the background
 * branch use isJsonObject, so they extract the token the same way.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.yy.pushsvc.http.DeviceInfoHttp;
import com.yy.pushsvc.http.PushReporter;
import com.yy.pushsvc.http.TokenRegisterState;
import com.yy.pushsvc.receiver.TokenCallbackHolder;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "PushFirebaseInstanceIDS";
    /**
     * Holds the application context set in onTokenRefresh. The worker thread reads this field, so
     * it must be assigned before the thread is started.
     */
    Context context = null;

    @Override
    public void onTokenRefresh() {
        try {
            // Get updated InstanceID token.
            String refreshToken = FirebaseInstanceId.getInstance().getToken();

            String newToken = "";
            // isJsonObject is true only when the string parses as a JSON object that has "token".
            // For example, {"token":"abc"} gives newToken "abc", while a plain "abc" is used as
            // is.
            if (isJsonObject(refreshToken)) { // 是json格式
                JSONObject jsonObject = new JSONObject(refreshToken);
                newToken = jsonObject.getString("token");
            } else {
                newToken = refreshToken;
            }

            PushLog.getInstance().log("PushFirebaseInstanceIDS.onTokenRefresh refreshToken:" + newToken);

            context = getApplicationContext();

            DeviceInfoHttp.getInstance().putThirdToken("FCM", newToken);
            // The thread captures the raw string, not newToken, and repeats the JSON check on its
            // own.
            final String refreshedToken = refreshToken;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushReporter.getInstance().init(context);
                    TokenRegisterState.getInstance().addRegisterTokenState("FCM", Boolean.valueOf(true), null, null, "500");

                    if (isJsonObject(refreshedToken)) {
                        try {
                            // The reported token is TokenStore's current value, read before
                            // dispatchToken is called on the next lines.
                            PushReporter.getInstance().reportSuccess(0L, "FcmTokenCallBackIsJsonObject", TokenStore.getInstance().getToken());

                            JSONObject jsonObject = new JSONObject(refreshedToken);
                            TokenStore.getInstance().dispatchToken(context, "FCM", jsonObject.getString("token"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        TokenStore.getInstance().dispatchToken(context, "FCM", refreshedToken);
                    }
                }
            }).start();


            String tokenType = "fcm";
            String callbackTokenStr = tokenType + ":" + newToken;
            // Both callback methods run only when a callback is registered, and each receives the
            // unwrapped token. For example, token "abc" gives onSuccess("fcm:abc").
            if (TokenCallbackHolder.getInstance().getTokenCallback() != null) {
                TokenCallbackHolder.getInstance().getTokenCallback().onSuccess(callbackTokenStr);

                PushLog.getInstance().log("PushFirebaseInstanceIDService.onTokenRefresh, call IYYPushTokenCallback.onSuccess, token = " + callbackTokenStr);

                TokenCallbackHolder.getInstance().getTokenCallback().onUpdateServerUninstallFcmToken(newToken);
            }

        } catch (Exception e) {
            // An exception here ends the method, so any step after the failing one is skipped and
            // the error is only logged.
            PushLog.getInstance().log("PushFirebaseInstanceIDS.onTokenRefresh exception:" + e);
        }
    }

    /**
     * 判断是否是包含token字段的json格式。
     */
    private boolean isJsonObject(String jsonStr) {
        // Any parse failure, such as non-JSON text, returns false instead of throwing.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("token")) {
                PushLog.getInstance().log("PushFirebaseInstanceIDService.isJsonObject getToken from fcm , token:" + jsonObject.getString("token"));
                return true;
            }

            return false;
        } catch (Exception e) {
            PushLog.getInstance().log("PushFirebaseInstanceIDService.isJsonObject exception:" + e);
            return false;
        }
    }
}
