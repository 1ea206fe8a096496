/*
 * Base broadcast receiver that decodes push-service intents into typed callbacks; apps subclass it
 * and override the empty on* hooks, while onReceive stays final. Each broadcast first initialises
 * storage paths and, if needed, the push log from a path file. It then checks every known extra
 * independently, so one intent can trigger several callbacks in this order: message, token, bind,
 * unbind, set tag, delete tag, then click or arrival. A token extra that is null or lacks its type
 * ends processing early, skipping all later callbacks.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class YYPushMsgReceiver extends BroadcastReceiver {

	private static final String TAG = "YYPushMsgReceiver";
	
	/**
     * 接收到透传消息
     * @param msgID 本条透传消息的PushMsgID
     * @param payload 透传消息负载
     * @param channelType 推送渠道类型
     */
	public void onPushMessageReceived(long msgID, byte[] payload, String channelType, Context ctx) {

	}
	
    /**
     * 通知被点击时，sdk回调此接口
     * @param msgID 本条通知的PushMsgID
     * @param payload 透传消息负载
     * @param channelType 通知所属的推送渠道
     */
	public void onNotificationClicked(long msgID, byte[] payload, String channelType, Context ctx) {

	}
	
    /**
     * 通知到达时，sdk回调此接口
     * @param msgID 本条通知的PushMsgID
     * @param payload 透传消息负载
     * @param channelType 通知所属的推送渠道
     */
	public void onNotificationArrived(long msgID, byte[] payload, String channelType, Context ctx) {

	}

	/**
	 * 接收到token
	 * @param realTokenType token的实际类型，标识来自哪个渠道
	 * @param lastRegOK token类型不是yypush时为true
	 */
	public void onTokenReceived(String realTokenType, byte[] token, boolean lastRegOK, Context ctx) {

	}

	/**
	 * 注册token的结果
	 */
	public void onAppBindRes(int regError, String token, Context ctx) {

	}
	
	/**
	 * 取消注册token的结果
	 */
	public void onAppUnbindRes(int unregError, String token, Context ctx) {

	}

	/**
	 * Receives the setTagRes extra, or -1 when that extra is absent or not an int.
	 */
	public void onSetTagRes(int error, Context ctx)
	{

	}

	/**
	 * Same contract as onSetTagRes, fed from the delTagRes extra.
	 */
	public void onDelTagRes(int error, Context ctx)
	{

	}

	@Override
	public final void onReceive(Context ctx, Intent intent)
	{
		PushLog.getInstance().log("YYPushMsgReceiver.onReceive received broadcast, intent action="
		+ (intent==null ? "null": intent.getAction()));
		// Storage paths must be initialised before initLog, which reads the log path file from
		// them.
		StoragePaths.getInstance().init(ctx.getApplicationContext());
		initLog(ctx.getApplicationContext());
		
		// Pass-through messages need both payload and ChannelType; MsgID falls back to 0 here,
		// unlike the -1 used for notifications.
		if (intent.hasExtra("payload") && intent.hasExtra("ChannelType")) {
			PushLog.getInstance().log("YYPushMsgReceiver.onReceive intent contens payload.");
			byte[] payload = intent.getByteArrayExtra("payload");
			String typeOfChannel = intent.getStringExtra("ChannelType");
			long pushMsgID = intent.getLongExtra("MsgID", 0);
			onPushMessageReceived(pushMsgID, payload, typeOfChannel, ctx);
		}
		if (intent.hasExtra("token_key_v1")) {
			byte[] token = intent.getByteArrayExtra("token_key_v1");
			String r = token == null ? "null" : new String(token);
			String realType = intent.getStringExtra("RealTokenType");
			// Returning here also skips the bind, unbind, tag and notification checks below for
			// this broadcast.
			if (token==null || (realType==null)) {
				PushLog.getInstance().log("YYPushMsgReceiver.onReceive invalid token or push type or token type");
				return;
			}
			else {
				PushLog.getInstance().log("YYPushMsgReceiver.onReceive intent contains token, token="
						+ (token==null? "null": r)
						+ ", tokentype = "+ realType);
				// lastRegOK is true for every token type except "yypush": any other RealTokenType
				// gives true, while "yypush" gives false.
				onTokenReceived(realType, token, !realType.equals("yypush"), ctx);
			}
		}
		if (intent.hasExtra("RegPushAppRes")) {
			PushLog.getInstance().log("YYPushMsgReceiver.onReceive intent contains reg push app res.");
			// Both bind and unbind result codes default to -1 when absent; the token comes from
			// the account extra and may be null.
			int regError = intent.getIntExtra("RegPushAppRes", -1);
			String token = intent.getStringExtra("account");
			onAppBindRes(regError, token, ctx);
		}
		if (intent.hasExtra("UnregPushAppRes")) {
			PushLog.getInstance().log("YYPushMsgReceiver.onReceive intent contains unreg push app res.");
			int unregError = intent.getIntExtra("UnregPushAppRes", -1);
			String token = intent.getStringExtra("account");
			onAppUnbindRes(unregError, token, ctx);
		}
		if (intent.hasExtra("setTagRes")){
			PushLog.getInstance().log("YYPushMsgReceiver.onReceive intent contains set tag res.");
			int setTagError = intent.getIntExtra("setTagRes", -1);
			onSetTagRes(setTagError, ctx);
		}
		if (intent.hasExtra("delTagRes")){
			PushLog.getInstance().log("YYPushMsgReceiver.onReceive intent contains del tag res.");
			int delTagError = intent.getIntExtra("delTagRes", -1);
			onDelTagRes(delTagError, ctx);
		}
		// Click and arrival are mutually exclusive per broadcast; any other PushBroadcastType
		// value is ignored.
		String extra = intent.getStringExtra("PushBroadcastType");
		if (null != extra)
		{
			if (extra.equals("NotificationClicked"))
			{
				long pushMsgID = intent.getLongExtra("MsgID", -1);
				byte[] payload = intent.getByteArrayExtra("NotificationPayload");
				String typeOfChannel = intent.getStringExtra("ChannelType");
				PushLog.getInstance().log("YYPushMsgReceiver.onReceive notification is clicked=" + pushMsgID);
				onNotificationClicked(pushMsgID, payload, typeOfChannel, ctx);
			}
			else if (extra.equals("NotificationArrived"))
			{
				long pushMsgID = intent.getLongExtra("MsgID", -1);
				byte[] payload = intent.getByteArrayExtra("NotificationPayload");
				String typeOfChannel = intent.getStringExtra("ChannelType");
				PushLog.getInstance().log("YYPushMsgReceiver.onReceive notification is arrived=" + pushMsgID);
				onNotificationArrived(pushMsgID, payload, typeOfChannel, ctx);
			}
		}
	}
	
	/**
	 * Runs only while PushLog is not ready. The path file's first line, if any, becomes the log
	 * directory before PushLog.init; a missing file leaves the log uninitialised, and any
	 * exception is swallowed so logging setup never interrupts message delivery.
	 */
	private final void initLog(Context ctx)
	{
		if (!PushLog.getInstance().isReady())
		{
			try
			{
				String logPath = StoragePaths.getInstance().getLogPathFile();
				Log.i(TAG, "YYPushMsgReceiver.initLog log path=" + logPath);
				File fLog = new File(logPath);
				if (!fLog.exists())
				{
					Log.i(TAG, "YYPushMsgReceiver.initLog log file not exist");
					return;
				}
				BufferedReader br = new BufferedReader(new FileReader(fLog));
				String logDir;
				try
				{
					logDir = br.readLine();
				}
				finally
				{
					// Closed in finally so the reader is released even if readLine throws.
					br.close();
				}
				if (logDir != null)
				{
					PushLog.getInstance().setLogDir(logDir);
				}
				PushLog.getInstance().init(ctx);
			}
			catch (Exception e)
			{}
		}
	}
}
