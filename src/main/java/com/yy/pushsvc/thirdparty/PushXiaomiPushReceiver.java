/*
 * Xiaomi push receiver that routes pass-through messages, notification arrivals and notification
 * clicks to TokenStore as JSON strings, and handles the registration result. Each message callback
 * passes the message content unchanged under the "Xiaomi" channel and only logs failures.
 * onReceiveRegisterResult takes the first command argument as the registration id and records
 * success or failure in TokenRegisterState. On success it also stores and dispatches the id and
 * notifies any registered callback with a "xiaomi:" prefix.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.yy.pushsvc.http.DeviceInfoHttp;
import com.yy.pushsvc.http.TokenRegisterState;
import com.yy.pushsvc.receiver.TokenCallbackHolder;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.util.List;

public class PushXiaomiPushReceiver extends PushMessageReceiver{

    @Override
    public final void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        try {
            // The content is passed to TokenStore unparsed. Any exception from reading or
            // dispatching it is caught and logged, so it never reaches the SDK.
            String mesJson = message.getContent();
            TokenStore.getInstance().dispatchMessageJson(context, "Xiaomi", mesJson);
        } catch (Exception e) {
            PushLog.getInstance().log("PushXiaomiPushReceiver.onReceivePassThroughMessage unmarshall failed: " + StringUtil.getExceptionMessage(e));
        }
    }

    @Override
    public final void onNotificationMessageArrived(Context context, MiPushMessage message) {
        try {
            String msgJson = message.getContent();

            // Arrival and click handling differ only in the event name passed to
            // dispatchNotificationJson.
            TokenStore.getInstance().dispatchNotificationJson(context, "NotificationArrived", "Xiaomi", msgJson);
        } catch (Exception e) {
            PushLog.getInstance().log("PushXiaomiPushReceiver.onNotificationMessageArrived unmarshall failed: " + StringUtil.getExceptionMessage(e));
        }
    }

    @Override
    public final void onNotificationMessageClicked(Context context, MiPushMessage message) {
        try {
            String msgJson = message.getContent();

            TokenStore.getInstance().dispatchNotificationJson(context, "NotificationClicked", "Xiaomi", msgJson);
        } catch (Exception e) {
            PushLog.getInstance().log("PushXiaomiPushReceiver.onNotificationMessageClicked unmarshall failed: " + StringUtil.getExceptionMessage(e));
        }
    }

    @Override
    public final void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // regid stays null when the argument list is null or empty.
        String regid = null;
        if (arguments != null && arguments.size() > 0) {
            regid = arguments.get(0);
        }

        // Only the register command is processed. Any other command records a failure with the
        // command string in the error-code position.
        if ("register".equals(command)) {
            // Only result code 0 takes the success path. Any other code is recorded as a string
            // together with the SDK's reason.
            if (message.getResultCode() == 0L) {
                PushLog.getInstance().log("PushXiaomiPushReceiver.onReceiveRegisterResult regid is " + regid);
                // A non-null regid records a success state here. A null regid instead records a
                // failure just below and returns before anything is stored, dispatched or reported
                // to the callback.
                if (regid != null && regid.getBytes() != null) {
                    TokenRegisterState.getInstance().addRegisterTokenState("Xiaomi", Boolean.valueOf(true), null, null, "300");
                }
                if (regid == null) {
                    TokenRegisterState.getInstance().addRegisterTokenState("Xiaomi", Boolean.valueOf(false), "401", null, "310");
                    return;
                }


                if (regid.getBytes() == null) {
                    TokenRegisterState.getInstance().addRegisterTokenState("Xiaomi", Boolean.valueOf(false), "401", null, "310");
                    PushLog.getInstance().log("PushXiaomiPushReceiver.onReceiveRegisterResult regid.bytes is null");
                }
                // The id is stored in DeviceInfoHttp, then dispatched through TokenStore, then
                // passed to the callback. For example, regid "abc" gives the callback string
                // "xiaomi:abc".
                DeviceInfoHttp.getInstance().putThirdToken("Xiaomi", regid);

                TokenStore.getInstance().dispatchToken(context, "Xiaomi", regid);

                String tokenType = "xiaomi";
                String callbackTokenStr = tokenType + ":" + regid;
                if (TokenCallbackHolder.getInstance().getTokenCallback() != null) {
                    TokenCallbackHolder.getInstance().getTokenCallback().onSuccess(callbackTokenStr);
                    PushLog.getInstance().log("PushXiaomiPushReceiver.onReceiveRegisterResult, call IYYPushTokenCallback.onSuccess, token = " + callbackTokenStr);
                }
            } else {
                TokenRegisterState.getInstance().addRegisterTokenState("Xiaomi", Boolean.valueOf(false), String.valueOf(message.getResultCode()), message.getReason(), "310");
                PushLog.getInstance().log("PushXiaomiPushReceiver.onReceiveRegisterResult failed, errorcode = " + message.getResultCode() + ", message = " + message.toString());
            }
        } else {
            // The command itself is passed in the error-code position, so a null command is
            // recorded as null.
            TokenRegisterState.getInstance().addRegisterTokenState("Xiaomi", Boolean.valueOf(false), command, null, "310");

            PushLog.getInstance().log("PushXiaomiPushReceiver.onReceiveRegisterResult command failed, command = " + command);
        }
    }

}
