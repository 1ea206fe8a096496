/*
 * Process-wide singleton logger. log() prefixes each message with the caller's pid and thread id
 * and queues it, and run(), on whatever thread is started with this Runnable, takes queued lines
 * and appends them to a file with a timestamp and tag. Nothing is written until init() has opened
 * the file and set started, so lines taken before then are dropped. When inPushSvc is set, the
 * file is rotated to a backup name after maxLines writes; otherwise the file is reopened in append
 * mode before each line.
 */
package com.yy.pushsvc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.yy.pushsvc.simplify.AppPushInfo;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class PushLog implements Runnable {
	private static PushLog instance = new PushLog();

	/**
	 * 允许的最大日志行数
	 */
	private static int maxLines = 15000;

	/**
	 * pushsvc进程的进程id
	 */
	private int pid = -1;

	/**
	 * pushsvc进程的主线程id
	 */
	private int tid = -1;

	/**
	 * 日志标识
	 */
	private String tag = "";

	/**
	 * 日志记录是否开启
	 */
	@SuppressWarnings("unused")
	private boolean enabled = false;

	/**
	 * 日志的存放路径
	 */
	private String logDir = null;

	/**
	 * 日志记录是否已开始
	 */
	private boolean started = false;

	/**
	 * 日志记录线程将日志写入文件时使用的对象
	 */
	private FileWriter writer = null;

	/**
	 * 记录的日志条数
	 * 
	 */
	private int lineCount = 0;

	/**
	 * 是否已报告过错误
	 */
	private boolean errorReported = false;

	/**
	 * 日志是否已准备好(用来记录日志)
	 */
	private boolean ready = false;

	/**
	 * 用来记录日志的文件
	 */
	private File logFile = null;

	private boolean inPushSvc = false;

	/**
	 * Unbounded deque: log() never blocks, and take() in run() waits while it is empty.
	 */
	public BlockingDeque<String> queue = new LinkedBlockingDeque<String>();//添加日志的队列

	/**
	 * 循环从队列中取出日志并写入文件
	 */
	@Override
	public void run() {
		// Loops forever. An interrupt is printed and the loop goes back to waiting on take().
		while (true) {
			try {
				writeLine(queue.take());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static PushLog getInstance() {
		return instance;
	}

	public boolean isReady() {
		return ready;
	}

	private PushLog() {
		pid = android.os.Process.myPid();
		tid = android.os.Process.myTid();
	}

	/**
	 * 全局日志记录
	 * @param content
	 */
	@SuppressLint("SimpleDateFormat")
	public void log(String content) {
		// The ids come from the thread calling log() at that moment, not from the pid and tid
		// fields.
		content = "[" + android.os.Process.myPid() + ":" + android.os.Process.myTid() + "]" + content;
		queue.add(content); // 将日志内容写到队列中
	}

	/**
	 * 将单行日志写到文件中
	 * 
	 * @param content
	 *            日志 要写入的日志内容
	 */
	private void writeLine(String content) {
		if (!started) return;

		try {
			//当线程在其他进程中
			if (!inPushSvc) {
				// Outside inPushSvc, once init has set logFile, the writer is closed and reopened
				// in append mode for every line, at logDir plus LogConfig's file name.
				if (logFile != null) {
					writer.close();
					writer = new FileWriter(
						new File(logDir + File.separator + LogConfig.getInstance().getLogFileName()),
						true
					);
				}
			}

			rotateLog(false);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			// Timestamps come from ServerClock's corrected time, not the raw system clock.
			Date date = new Date(ServerClock.getTimeMillis());
			String item = formatter.format(date) + " " + tag + " " + content + "\n";
			writer.write(item);
			writer.flush();
			lineCount++;
		} catch (Exception e) {
			// Only the first failure is reported to Logcat; later failures are ignored silently.
			if (!errorReported) {
				errorReported = true;
				if (e.getMessage() != null) {
					Log.e("PushLog", "" + e.getMessage());
				} else {
					Log.e("PushLog", "PushLog.log error");
				}
			}
		}
	}

	/**
	 * 设置日志记录路径
	 * 
	 * @param logDir
	 */
	public void setLogDir(String logDir) {
		this.logDir = logDir;
	}

	/**
	 * 获取日志存放路径
	 * 
	 * @return
	 */
	public String getLogDir() {
		return logDir;
	}

	/**
	 * 设置日志标识
	 * 
	 * @param tag
	 */
	public void setTag(String tag) {
		// A null tag leaves the previous one in place; for example, "svc" is stored as "[svc]".
		if (tag != null) this.tag = "[" + tag + "]";
	}

	/**
	 * 初始化日志文件
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Returns without setting ready when storage isn't mounted, so a later call can try again.
		if (ready) return;
		if (!isStorageMounted()) return;
		// Falls back to the log directory that StoragePaths computes in its own init.
		if (StringUtil.isEmpty(logDir)) logDir = StoragePaths.getInstance().getLogDir();
		try {
			// This fixed name holds the same text as LogConfig's log file name, which rotation and
			// the per-line reopen use.
			final String LOGNAME = "pushsvc_log.txt";
			String logPath = logDir + File.separator + LOGNAME;
			File logFile = new File(logPath);
			File dir = logFile.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 1536 * 1024 = 1,572,864 bytes (1.5 MiB); a larger existing file is passed to a
			// forced rotation.
			if (logFile.length() > 1536 * 1024) rotateLog(true);//取日志文件长度，判断文件是否超出上限
			logFile.createNewFile();
			Log.i("PushLog", "log to : " + logFile.getPath() + ", in push svc=" + inPushSvc);
			writer = new FileWriter(logFile, true);
			// The start marker is queued like any other line rather than written directly.
			log("---- log start " + tag + " " + AppPushInfo.getYYPushVersion(context) + " ----");
			// ready and started are set only if the file exists after createNewFile; otherwise
			// init can be called again.
			if (logFile.exists()) {
				ready = true;
				started = true;
				this.logFile = logFile;
			}
		} catch (Exception e) {
			Log.e("PushLog", " " + e.getMessage());
		}
	}

	/**
	 * 判断外部存储设备是否已被挂载
	 * 
	 * @return
	 */
	private static boolean isStorageMounted() {
		try {
			return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			Log.e("PushLog", " " + e.getMessage());
		}
		return false;
	}

	/**
	 * 日志文件切割
	 * 
	 * @param force
	 *            是否强制切割
	 */
	private void rotateLog(boolean force) {
		// Acts only when inPushSvc is set, and then when maxLines is reached or rotation is
		// forced. It deletes any old backup, renames the current file to the backup name, and
		// opens a fresh file without append. lineCount is reset in finally even if these steps
		// throw, so the next attempt waits another maxLines lines.
		if (inPushSvc && ((lineCount >= maxLines) || force)) {
			try {
				writer.close();
				String logPath = logDir + File.separator + LogConfig.getInstance().getLogFileName();
				String logbackPath = logDir + File.separator + LogConfig.getInstance().getLogBackupFileName();
				File logFile = new File(logPath);
				File backupFile = new File(logbackPath);
				if (backupFile.exists()) backupFile.delete();
				logFile.renameTo(backupFile);
				logFile.createNewFile();
				this.logFile = logFile;
				writer = new FileWriter(logFile);
			} catch (Exception e) {

			} finally {
				lineCount = 0;
			}
		}
	}
}
