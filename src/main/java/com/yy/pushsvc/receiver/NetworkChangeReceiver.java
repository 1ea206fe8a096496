/*
 * On each network-change broadcast, retries MiPush registration when Xiaomi credentials are
 * configured, the device runs MIUI, the stored system token is empty and the network is connected.
 * Any exception is logged and swallowed, so the broadcast never fails.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.SystemUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try{
			PushLog.getInstance().log("NetworkChangeReceiver.onReceive, network changed, check thirdparty and umeng token.");
			// Both the Xiaomi ID and key must be set, since they stay empty strings until
			// setXiaomiId and setXiaomiKey run; without them there is nothing to register with.
			if (TextUtils.isEmpty(AppPushInfo.getXiaomiID()) ||
					TextUtils.isEmpty(AppPushInfo.getXiaomiKey())) {
				return;
			}

			if (SystemUtil.isMiui()) { // 必须是小米手机
				TokenStore sts = TokenStore.getInstance();
				String token = sts.getSysToken(context);
				if (token.equals("") && NetUtil.isNetworkConnected(context)) {
					PushLog.getInstance().log("NetworkChangeReceiver.onReceive, current xiaomitoken is null, net is connected, call the RegisterXiaomiSdk again");
					MiPushClient.registerPush(context, AppPushInfo.getXiaomiID(), AppPushInfo.getXiaomiKey());

				}
			}
		}catch (Exception e){
			PushLog.getInstance().log("NetworkChangeReceiver.onReceive, exception:" + e.toString());
		}
	}
}
