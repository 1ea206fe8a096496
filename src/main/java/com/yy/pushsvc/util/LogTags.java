/*
 * Supplies the fixed tag that StoragePaths uses as the top-level directory name under external
 * storage.
 */
package com.yy.pushsvc.util;

public class LogTags {
	public static String getDefaultLogTag() {
		return "PushSdkDefaultLog";
	}
}
