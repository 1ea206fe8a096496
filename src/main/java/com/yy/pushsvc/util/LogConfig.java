/*
 * Singleton that holds the current and backup log file names. PushLog's rotation and per-line
 * reopen read these names to build paths under its log directory. The path field copies PushLog's
 * directory when the singleton is first created, so it can be null if that happens before
 * PushLog.setLogDir.
 */
package com.yy.pushsvc.util;

import android.content.Context;

/*
   
   日志输出的相关配置项
   
   */
public class LogConfig
{
	private static LogConfig instance = null;

	private Context	context			= null;
	private String	logPath			= PushLog.getInstance().getLogDir();
	private String	logFileName		= "pushsvc_log.txt";
	private String	logBackupFileName	= "pushsvc_logbak.txt";

	public static LogConfig getInstance()
	{
		if (instance == null)
			instance = new LogConfig();

		return instance;
	}

	private LogConfig()
	{

	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public void setLogPath(String logPath)
	{
		this.logPath = logPath;
	}

	/*
	   获取日志文件名称
	   */
	public String getLogFileName()
	{
		return this.logFileName;
	}

	/*
	   获取日志备份文件名称
	   */
	public String getLogBackupFileName()
	{
		return this.logBackupFileName;
	}

}
