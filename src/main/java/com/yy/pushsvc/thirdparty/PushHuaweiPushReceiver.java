/*
 * Huawei push receiver that records token registration results and forwards tokens and
 * pass-through messages to TokenStore. onToken records success or failure in TokenRegisterState,
 * then dispatches the token, stores it in DeviceInfoHttp and notifies a registered callback with a
 * "huawei:" prefix. onPushMsg decodes the bytes with the platform default charset and returns
 * TokenStore's result. Events are ignored and push state is only logged.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.yy.pushsvc.http.DeviceInfoHttp;
import com.yy.pushsvc.http.TokenRegisterState;
import com.yy.pushsvc.receiver.TokenCallbackHolder;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

public class PushHuaweiPushReceiver extends PushReceiver {

    @Override
    public final void onToken(Context context, String token, Bundle extras) {
        try {
            // A null token records a failed HUAWEI state and returns before anything is dispatched
            // or stored.
            if (token == null || token.getBytes() == null) {
                TokenRegisterState.getInstance().addRegisterTokenState("HUAWEI", Boolean.valueOf(false), "401", null, "410");
                PushLog.getInstance().log("PushHuaweiPushReceiver.onToken token is null");
                return;
            }

            // Success is recorded before the dispatch, so an exception in a later step adds a
            // failure state after it in the catch block.
            TokenRegisterState.getInstance().addRegisterTokenState("HUAWEI", Boolean.valueOf(true), null, null, "400");

            TokenStore.getInstance().dispatchToken(context, "HUAWEI", token);

            DeviceInfoHttp.getInstance().putThirdToken("HUAWEI", token);

            String tokenType = "huawei";
            // For example, token "abc" gives the callback string "huawei:abc".
            String callbackTokenStr = tokenType + ":" + token;
            if (TokenCallbackHolder.getInstance().getTokenCallback() != null) {
                PushLog.getInstance().log("PushHuaweiPushReceiver.onToken , call IYYPushTokenCallback.onSuccess, token = " + callbackTokenStr);
                TokenCallbackHolder.getInstance().getTokenCallback().onSuccess(callbackTokenStr);
            }
        } catch (Exception e) {
            TokenRegisterState.getInstance().addRegisterTokenState("HUAWEI", Boolean.valueOf(false), "401", null, "410");
            PushLog.getInstance().log("PushHuaweiPushReceiver.onToken error: " + StringUtil.getExceptionMessage(e));
        }
    }

    @Override
    public final boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        // A null payload is reported to the SDK as not handled.
        if (msg == null) {
            return false;
        }

        String message = new String(msg);

        // TokenStore's boolean result is returned as the handled flag.
        return TokenStore.getInstance().dispatchMessageJson(context, "HUAWEI", message);
    }



    /**
     * Returns true only for a non-null string that starts with '[' and ends with ']'.
     */
    private final boolean isStrInSquareBrackets(String srcString) {
        if (srcString == null) {
            return false;
        }
        return srcString.startsWith("[") && srcString.endsWith("]");
    }

    /**
     * Strips one pair of outer brackets, so "[abc]" gives "abc" and "[]" gives an empty string.
     * Any other string comes back as a new copy.
     */
    private final String getStrInSquareBrackets(String srcString) {
        if (!isStrInSquareBrackets(srcString)) {
            return new String(srcString);
        }
        return new String(srcString.substring(1, srcString.length() - 1));
    }

    @Override
    public final void onEvent(Context context, Event event, Bundle extras) {}

    @Override
    public void onPushState(Context context, boolean pushState) {
        PushLog.getInstance().log("PushHuaweiPushReceiver.onPushState Push连接状态为:" + pushState);
    }
}
