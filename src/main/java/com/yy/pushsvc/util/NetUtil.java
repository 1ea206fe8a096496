/*
 * Classifies the device's connectivity as mobile, Wi-Fi or disabled by querying
 * ConnectivityManager, and isNetworkConnected reduces that to a boolean.
 */
package com.yy.pushsvc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	public static enum NetworkState
	{
		NET_DISABLE,
		WIFI, 
		MOBILE,
		ERROR
	}
	
	/*
	获取网络状态
	若网络没有连接, 返回NetworkState.NET_DISABLE
	*/
	public static NetworkState getNetworkState(Context context)
	{
		if (context == null)
		{
			PushLog.getInstance().log("NetUtil.getNetworkState context is null");
			return NetworkState.NET_DISABLE;
		}
		
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// With no active network the answer is NET_DISABLE, and the per-type queries below are
		// skipped.
		if (connectMgr.getActiveNetworkInfo() == null)
			return NetworkState.NET_DISABLE;
		
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// Mobile is tested before Wi-Fi, so if both report connected the result is MOBILE.
		if (mobNetInfo != null && mobNetInfo.isConnected())
			return NetworkState.MOBILE;
		else
		if (wifiNetInfo != null && wifiNetInfo.isConnected())
			return NetworkState.WIFI;
		else
		{
			PushLog.getInstance().log("NetUtil.getNetworkState net state is neither mobile nor wifi");
			// Any other active transport, such as Ethernet, ends here and is reported as disabled.
			return NetworkState.NET_DISABLE;
		}
	}
	
	public static boolean isNetworkConnected(Context context)
	{
		// True only for MOBILE or WIFI; a null context gives NET_DISABLE and so false.
		return getNetworkState(context) != NetworkState.NET_DISABLE;
	}
		
}
