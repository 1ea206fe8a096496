/*
 * Stand-in for HMS push (see com.huawei.hms.api.ConnectionResult): the push API of HMS. A token
 * is only issued through a connected client; otherwise the request fails with SERVICE_MISSING
 * (the token itself would come to PushReceiver.onToken).
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {
    public static final HuaweiApiClient.Api PUSH_API = new HuaweiApiClient.Api("HuaweiPush.API");

    public static class HuaweiPushApi {
        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            int code = client.isConnected() ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
            return new PendingResult<>(new TokenResult(code));
        }
    }
}
