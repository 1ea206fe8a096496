/*
 * Detects Xiaomi, MIUI and Huawei devices from the manufacturer string and the system build.prop.
 * isMiui treats the device as MIUI when any of three MIUI keys appears in build.prop, and falls
 * back to the manufacturer only if reading the file fails.
 */
package com.yy.pushsvc.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class SystemUtil {
	/**
	 * 判断是否运行在小米手机上。
	 */
	public static boolean isXiaomi() {
		// Exact, case-sensitive match against "Xiaomi".
		return ((Build.MANUFACTURER != null) && Build.MANUFACTURER
				.equals("Xiaomi"));
	}

	/**
	 * 解析系统配置文件，判断是否配置了Miui。
	 * 读取失败时，按厂商是否为小米判断。
	 * 
	 * @return
	 */
	public static boolean isMiui() {
		// Starts true and is cleared only when all three properties are absent.
		boolean beMiui = true;
		InputStream is = null;
		try {
			Properties prop = new Properties();
			is = new FileInputStream(new File(Environment.getRootDirectory(),
					"build.prop"));
			prop.load(is);
			if (prop.getProperty("ro.miui.ui.version.code", null) == null
					&& prop.getProperty("ro.miui.ui.version.name", null) == null
					&& prop.getProperty("ro.miui.internal.storage", null) == null) {
				beMiui = false;
			}
		} catch (Exception e) {
			// Used only when build.prop can't be opened or parsed. The finally block still closes
			// the stream before either return.
			if ((Build.MANUFACTURER != null)
					&& Build.MANUFACTURER.equals("Xiaomi")) {
				PushLog.getInstance().log(
						"SystemUtil.isMiUi xiaomiphone exception:" + e);
				return true;
			} else {
				PushLog.getInstance().log(
						"SystemUtil.isMiUi not xiaomiphone exception:" + e);
			}
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Throwable t) {/* ignore */
				}
			}
		}
		return beMiui;
	}

	public static boolean isHuawei() {
		// Exact, case-sensitive match against the upper-case "HUAWEI".
		return ((Build.MANUFACTURER != null) && Build.MANUFACTURER
				.equals("HUAWEI"));
	}
}
