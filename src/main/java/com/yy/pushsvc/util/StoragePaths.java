/*
 * Builds the SDK's directory layout under external storage and creates it: a base directory of
 * tag/package, with data/RunningStatus, log and config under it, plus info.txt and LogPath.txt.
 * The paths are computed before the mount check, so the getters return them even when creation
 * fails. initialized becomes true only after every directory and file exists, so a failed init can
 * be retried.
 */
package com.yy.pushsvc.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StoragePaths {
	private static StoragePaths instance = null;

	private Context context = null;
	private String packageName = null;
	private String baseDir = null;
	private String runningStatusDir = null;
	private String logDir = null;
	private String infoFile = null;
	private String configDir = null;
	private String logPathFile = null;
	private boolean ready = false;
	private boolean initialized = false;

	private StoragePaths() {

	}

	public static StoragePaths getInstance() {
		if (instance == null)
			instance = new StoragePaths();

		return instance;
	}

	private boolean isExternalStorageMounted() {
		boolean mounted = false;
		try {
			mounted = Environment.getExternalStorageState().equalsIgnoreCase(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {

		}
		return mounted;
	}

	/**
	 * Returns whether the directory exists after an mkdirs attempt; mkdirs also creates any
	 * missing parents.
	 */
	private boolean ensureDirectory(String dir) {
		File f = new File(dir);

		if (!f.exists()) {
			f.mkdirs();
			if (f.exists())
				return true;
			else
				return false;
		}
		return true;

	}

	/**
	 * An existing file counts as success. An IOException from createNewFile is printed and
	 * reported as false.
	 */
	private boolean ensureFile(String filename) {
		File f = new File(filename);
		if (!f.exists()) {
			try {
				f.createNewFile();
				if (f.exists())
					return true;
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void init(Context context) {
		// Skipped for a null context, and after a fully successful init.
		if (context == null || initialized)
			return;

		this.context = context;

		packageName = this.context.getPackageName();
		// For example, package com.example gives <external storage>/PushSdkDefaultLog/com.example.
		baseDir = Environment.getExternalStorageDirectory() + File.separator
				+ LogTags.getDefaultLogTag() + File.separator + packageName;

		runningStatusDir = baseDir + "/data/RunningStatus";
		logDir = baseDir + "/log";
		configDir = baseDir + "/config";

		infoFile = runningStatusDir + "/info.txt";
		logPathFile = configDir + "/LogPath.txt";

		if (!isExternalStorageMounted())
			return;

		// Stops at the first directory or file that can't be created, leaving ready and
		// initialized false.
		if (!ensureDirectory(baseDir))
			return;
		if (!ensureDirectory(runningStatusDir))
			return;
		if (!ensureDirectory(logDir))
			return;
		if (!ensureDirectory(configDir))
			return;

		if (!ensureFile(infoFile))
			return;

		if (!ensureFile(logPathFile))
			return;

		ready = true;

		// Reached only after every step succeeded; initialized then blocks later init calls.
		if (!ready || packageName == null)
			initialized = false;
		else
			initialized = true;

	}

	public String getLogDir() {
		return this.logDir;
	}

	public String getLogPathFile() {
		return this.logPathFile;
	}
}
