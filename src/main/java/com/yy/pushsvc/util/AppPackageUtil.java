/*
 * Reads values from the app's manifest meta-data through PackageManager, and logs failures to
 * PushLog instead of throwing them. The integer key is kept in a static field once a read
 * succeeds, so later calls return it without another lookup.
 */
package com.yy.pushsvc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppPackageUtil
{

	private static int	appkey;

	public static int getAppKey(Context context)
	{
		// The cached value is used only when positive, so a stored 0 (Bundle.getInt gives 0 for a
		// missing key) causes a fresh lookup on every call.
		if (appkey > 0)
			return appkey;
		if (context == null)
			return 0;
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// If the manifest has no meta-data at all, metaData is null and the resulting
			// exception goes to the catch below, which returns 0.
			appkey = info.metaData.getInt("appKey");
			return appkey;
		}
		catch (Exception e)
		{
			PushLog.getInstance().log("AppPackageUtil.getAppKey error: " + StringUtil.getExceptionMessage(e));
		}
		return 0;
	}
	
	
	//获取系统内极光pushkey
	public static String getJiGuangAppKey(Context context) {
	
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String appkey = null;
			// Returns null both when the key is absent, which is logged here, and when the lookup
			// throws.
			if (appInfo.metaData.containsKey("JPUSH_APPKEY")) {
				appkey = appInfo.metaData.getString("JPUSH_APPKEY");
			} else {
				PushLog.getInstance().log("AppPackageUtil.getJiGuangAppKey metaData has no JPUSH_APPKEY");
			}
			return appkey;
		} catch (Exception e) {
			PushLog.getInstance().log("AppPackageUtil.getGetuiAppId error: " + StringUtil.getExceptionMessage(e));
			return null;
		}
	}
}
