/*
 * Static holder of process-wide push configuration: manifest meta-data read on demand (app key,
 * SDK version, auth ticket), Xiaomi credentials, vendor switches and a test-environment IP.
 * Manifest getters cache a non-empty or positive result in a static field and return the cached or
 * default value when the context is null or lookup fails. getPushReceiverAction and
 * getYYPushVersionNo build on those readers.
 */
package com.yy.pushsvc.simplify;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AppPushInfo {
	public static final String DB_KEY_FCM_TOKEN = "DBKeyFcmToken";
	public static String HIIDO_APP_KEY = "YOUR_HIIDO_APP_KEY";
	public static final String DB_KEY_JIGUANG_PUSH_SWITCH = "DBKeyJiGuangPushSwitch";
	// 保存第三方厂商Token的key
	public static final String DB_KEY_THIRD_PARTY_TOKEN = "DBKeyThirdPartyToken";

	/**
	 * Zero means not yet loaded; getYYKey keeps retrying the manifest while it stays at or below
	 * zero.
	 */
	private static int mYYKey = 0;
	private static String mYYKeyName = "appKey";
	private static String mAppVersion = "";
	private static String mXiaomiID = "";
	private static String mXiaomiKey = "";
	private static String mYYAuthTicket = "";
	private static String mYYAuthTicketName = "PushAuthUniTicket";

	private static String APP_PUSH_RECEIVER_PREFIX	= "com.yy.pushsrv.";

	private static String mYYPushVersion = "";
	private static String mYYPushVersionName = "pushsdkversion";

	/**
	 * Defaults for the three version parts; getYYPushVersionNo overwrites them whenever it parses
	 * a version with at least three parts.
	 */
	private static int mMainVer = 214;
	private static int mSubVer = 0;
	private static int mSubVer2 = 3;

	/**
	 * Stored as given; within this class only getAppVersion reads it back.
	 */
	public static void setAppVersion(String ver) {
		mAppVersion = ver;
	}

	public static String getAppVersion() {
		return mAppVersion;
	}

	public static String getYYPushVersion(Context ctx) {
		if (!TextUtils.isEmpty(mYYPushVersion)) {
			return mYYPushVersion;
		} else if (ctx == null) {
			return mYYPushVersion;
		}
		try {
			ApplicationInfo applicationInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			// If metaData lacks the key this stores null, so the next call reads the manifest
			// again.
			mYYPushVersion = applicationInfo.metaData.getString(mYYPushVersionName);
		} catch (Exception e) {
			PushLog.getInstance().log("AppPushInfo.getPushSdkVersion error: " + StringUtil.getExceptionMessage(e));
		}
		return mYYPushVersion;
	}

	/* pushsdk version 形如 a.b.c，换算为 a*1000*1000 + b*1000 + c，
	 * 如 1.13.1 得 1013001。段数不足3时返回当前的默认值。 */
	public static int getYYPushVersionNo(Context context) {
		String ver = getYYPushVersion(context);
		if (ver != null) {
			// Splits on dots, hyphens or underscores, so "2-5_7" gives 2, 5, 7 and the result
			// 2005007; a null version keeps the last stored parts.
			String[] version = ver.split("\\.|-|_");
			if (version.length < 3) {
				return mMainVer*1000*1000 + mSubVer*1000 + mSubVer2;
			}
			mMainVer = Integer.valueOf(version[0]);
			mSubVer = Integer.valueOf(version[1]);
			mSubVer2 = Integer.valueOf(version[2]);
		}
		return mMainVer*1000*1000 + mSubVer*1000 + mSubVer2;
	}

	public static int getYYKey(Context ctx) {
		if (mYYKey > 0) {
			return mYYKey;
		} else if (ctx == null) {
			return mYYKey;
		}
		try {
			ApplicationInfo applicationInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			// getInt yields 0 when the key is absent or not an int, leaving the key counted as
			// unloaded.
			mYYKey = applicationInfo.metaData.getInt(mYYKeyName);
		} catch (Exception e) {
			PushLog.getInstance().log("AppPushInfo.getYYKey error: " + StringUtil.getExceptionMessage(e));
		}
		return mYYKey;
	}

	public static String getYYAuthTicket(Context ctx) {
		if (!TextUtils.isEmpty(mYYAuthTicket)) {
			return mYYAuthTicket;
		} else if (ctx == null) {
			return mYYAuthTicket;
		}
		try {
			ApplicationInfo applicationInfo = ctx.getApplicationContext().getPackageManager()
					.getApplicationInfo(ctx.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
			// The ticket is returned straight from meta-data without being stored, so each call
			// reads the manifest again.
			return applicationInfo.metaData.getString(mYYAuthTicketName);
		} catch (Exception e) {
			PushLog.getInstance().log("AppPushInfo.getYYAuthTicket error: " + StringUtil.getExceptionMessage(e));
		}
		return mYYAuthTicket;
	}

	public static String getPushReceiverAction(Context ctx) {
		// Appends the app key to the prefix, e.g. key 123 gives com.yy.pushsrv.123; an unloaded
		// key yields a 0 suffix.
		return APP_PUSH_RECEIVER_PREFIX + String.valueOf(getYYKey(ctx));
	}

	public static String getXiaomiID() {
		return mXiaomiID;
	}

	public static String getXiaomiKey() {
		return mXiaomiKey;
	}
	public static void setXiaomiId(String id) {
		mXiaomiID = id;
	}

	public static void setXiaomiKey(String key) {
		mXiaomiKey = key;
	}
	private static final String KEY_USE_XIAOMI = "use_xiaomi";
	private static final String KEY_USE_HUAWEI = "use_huawei";

	/**
	 * Vendor switches; a flag that was never set reads as true.
	 */
	private static Map<String, Object> mParams = new HashMap<>();

	public static void setUseXiaomi(boolean useXiaomi) {
		mParams.put(KEY_USE_XIAOMI,useXiaomi);
	}

	public static boolean getUseXiaomi() {
		if (!mParams.containsKey(KEY_USE_XIAOMI)) {
			return true;
		}
		return (boolean)mParams.get(KEY_USE_XIAOMI);
	}

	public static void setUseHuawei(boolean useHuawei) {
		mParams.put(KEY_USE_HUAWEI,useHuawei);
	}

	public static boolean getUseHuawei() {
		if (!mParams.containsKey(KEY_USE_HUAWEI)) {
			return true;
		}
		return (boolean)mParams.get(KEY_USE_HUAWEI);
	}

	/**
	 * Returns the Wi-Fi MAC URL-encoded as UTF-8, or the fixed YY_FAKE_MAC string when the Wi-Fi
	 * service, connection info or address is unavailable or any step throws.
	 */
	public static String getMac(Context applicationContext) {
		try {
			WifiManager wifi = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo wifiinfo = wifi.getConnectionInfo();
				if (wifiinfo != null) {
					String mac = wifiinfo.getMacAddress();
					if (mac != null) {
						String macCode = null;
						try {
							macCode = URLEncoder.encode(mac, "UTF-8");
							if (macCode != null) {
								return macCode;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			PushLog.getInstance().log("AppPushInfo.getMac error: " + StringUtil.getExceptionMessage(e));
		}
		return "YY_FAKE_MAC";
	}

	/**
	 * Test-environment IP, null until set; both accessors synchronize on the class so a value set
	 * on one thread is seen by others.
	 */
	private static String pushTestIp = null;
	public synchronized static void setPushTestEnvIp(String ip) {
		pushTestIp = ip;
	}

	public synchronized static String getPushTestEnvIp() {
		return pushTestIp;
	}
}
