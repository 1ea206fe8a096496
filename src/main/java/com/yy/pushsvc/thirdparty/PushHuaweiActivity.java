/*
 * Activity opened from a Huawei notification click. It initializes logging and the reporter, reads
 * msgid, pushid and a Base64 payload from the launch URI query, and dispatches them to TokenStore
 * as a NotificationClicked event for HUAWEI. The activity does its work in onCreate and finishes
 * there.
 */
package com.yy.pushsvc.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.yy.pushsvc.http.PushReporter;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHuaweiActivity extends Activity {

    private static final String TAG = "PushHuaweiActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() runs when parsing completes. An exception is logged and the activity is
        // finished as well.
        try {
            AppPushInfo.getYYPushVersion(getApplicationContext());

            // Logging is initialized and tagged before the first log call, so every entry from
            // this activity uses the huaweiPush tag.
            PushLog.getInstance().init(getApplicationContext());
            PushLog.getInstance().setTag("huaweiPush");
            PushLog.getInstance().log("PushHuaweiActivity.onCreate:" + "StartPushHuaweiActivity");

            PushReporter.getInstance().init(getApplicationContext());

            parseIntent(this.getIntent());

            this.finish();
        } catch (Exception e) {
            PushLog.getInstance().log("PushHuaweiActivity.onCreate, exception:" + StringUtil.getExceptionMessage(e));
            this.finish();
        }

        Log.e(TAG, "onCreate: ");
    }

    /**
     * Expects the query in the fixed order msgid, pushid, payload, for example
     * msgid=5&pushid=7&payload= followed by Base64 text, which yields msgid 5 and pushid 7. If the
     * order differs or a field is missing, the method returns without dispatching. A non-numeric
     * id throws NumberFormatException, which onCreate catches.
     */
    private void parseIntent(Intent intent) {
        Uri uri = intent.getData();
        String parameter = uri.getQuery();
        if (parameter.startsWith("msgid")) {
            long msgid = Long.parseLong(intent.getData().getQueryParameter("msgid"));
            // Cuts the msgid pair off at the first '&'. Each following startsWith check depends on
            // this trimming.
            parameter = parameter.substring(parameter.indexOf('&') + 1);
            if (parameter.startsWith("pushid")) {
                long pushid = Long.parseLong(intent.getData().getQueryParameter("pushid"));
                parameter = parameter.substring(parameter.indexOf('&') + 1);
                if (parameter.startsWith("payload")) {
                    // Takes everything after the first '=' as the Base64 text, read from the raw
                    // query string rather than through getQueryParameter. An empty value ends the
                    // method without dispatching.
                    parameter = parameter.substring(parameter.indexOf('=') + 1);
                    if (parameter.equals("")) {
                        return;
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("msgid", msgid);
                        json.put("payload", new String(Base64.decode(parameter, Base64.DEFAULT)));
                        json.put("pushid", pushid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // TokenStore.init runs right before each dispatch that reaches this point.
                    TokenStore.getInstance().init(this);
                    TokenStore.getInstance().dispatchNotification(getApplicationContext(), "NotificationClicked", "HUAWEI", json);
                }
            }
        }
    }
}
