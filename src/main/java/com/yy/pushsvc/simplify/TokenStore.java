/*
 * Keeps the push SDK's tokens and message bookkeeping in one process-wide singleton. Per-channel
 * tokens sit in an in-memory map, the yypush token sits in a device-info record saved through
 * PushDBHelper, and the third-party and FCM tokens sit under string keys in the same DB. Incoming
 * messages and notifications run through dispatchMessage and dispatchNotification, which check or
 * save the msg id, broadcast an Intent to the app's own package on the action from AppPushInfo,
 * and record and upload a statistics entry carrying the channel's third-party token. init should
 * run first so mDbHelper is set: some methods then fetch the helper lazily from a Context, while
 * others silently do nothing.
 */
package com.yy.pushsvc.simplify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.pushsvc.http.PushReporter;
import com.yy.pushsvc.http.ReportStatisticsHttp;
import com.yy.pushsvc.http.TokenBindHttp;
import com.yy.pushsvc.http.TokenUnBindHttp;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;
import com.yy.pushsvc.util.SystemUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenStore {
	
	//realtime store  data
	private PushDBHelper mDbHelper = null;
	/**
	 * Record saved by savePushDeviceInfo; its token field holds the yypush token, and the object
	 * itself is the lock for token reads and writes.
	 */
	private PushDBHelper.PushDeviceInfo mTokenInfo = new PushDBHelper.PushDeviceInfo();
	/**
	 * Its tag holds the last report time as a decimal string, which getLastReportTime parses;
	 * resetStatInfo empties it.
	 */
	private PushDBHelper.PushOptions mStatInfo = new PushDBHelper.PushOptions();

	//realtime cache data
	private ConcurrentHashMap<String, String> mTokens = new ConcurrentHashMap<String, String>();

	/**
	 * Created eagerly when the class loads; the DB helper stays null and the records stay blank
	 * until init runs.
	 */
	private static TokenStore sInstance = new TokenStore();

    private TokenStore() { }

	/**
	 * Fills in defaults so that token is never null after init and mac is taken from AppPushInfo
	 * when the DB has none. A fresh record takes the device's hdid as deviceId, the id PushLogin
	 * registers, so that savePushDeviceInfo keeps the token.
	 */
	public synchronized void init(Context context) {
		mDbHelper = PushDBHelper.getInstance(context);
		mTokenInfo = mDbHelper.getPushDeviceInfo();
		if (mTokenInfo == null) {
			mTokenInfo = new PushDBHelper.PushDeviceInfo();
			// The hdid string is stored as bytes in the platform default charset, the same way the
			// mac is on the next line.
			mTokenInfo.deviceId = DeviceProxy.getHdid(context).getBytes();
			mTokenInfo.mac = AppPushInfo.getMac(context).getBytes();
			mTokenInfo.token = "";
		} else {
			if (mTokenInfo.mac == null || mTokenInfo.mac.length == 0) {
				mTokenInfo.mac = AppPushInfo.getMac(context).getBytes();
			}
			if (mTokenInfo.token == null) {
				mTokenInfo.token = "";
			}
		}
	}
	
	public static TokenStore getInstance() {
		return sInstance;
	}

	public String getToken() {
		try {
			// Locks on whichever record is current, since init can swap mTokenInfo for another
			// object; any exception here yields "" instead of propagating.
			synchronized (mTokenInfo) {
				return mTokenInfo.token;
			}
		} catch (Exception e) {
			return "";
		}
	}
	//store push token of the given channel
	public void addToken(String channelType, String token) {
		// The map is updated before any DB work, so getRegisteredTypeMask and the token getters
		// see the channel even when no helper exists.
		synchronized (mTokens) {
			PushLog.getInstance().log("TokenStore.addToken, type = " + channelType + ",token = " + token);
			mTokens.put(channelType, token);
		}
		if (null != mDbHelper) {
            synchronized (mDbHelper) {
                // A yypush token is written to the DB only when it differs from the stored one, so
                // repeated deliveries cost no write. Xiaomi and HUAWEI share one DB key, so the
                // last of them wins. Any other channel name is cached only in memory.
                if (channelType.equals("yypush")) {
                    synchronized (mTokenInfo) {
                        if (null == mTokenInfo.token || mTokenInfo.token.equals("") || !mTokenInfo.token.equals(token)) {
                            mTokenInfo.token =  token;
                            mDbHelper.savePushDeviceInfo(mTokenInfo);
                        }
                    }
                } else if (channelType.equals("Xiaomi") || channelType.equals("HUAWEI")) {
                    mDbHelper.setStrVal("DBKeyThirdPartyToken", token);
                } else if (channelType.equals("FCM")) {
                    mDbHelper.setStrVal("DBKeyFcmToken", token);
                }

            }
		} else {
            // Without a helper, only the in-memory yypush token changes; nothing is persisted, and
            // other channels live only in mTokens.
            if (channelType.equals("yypush")) {
				mTokenInfo.token =  token;
			}
		}

		//bind account when can get the token
		if(!TokenBindHttp.getInstance().getAccount().equals("")) {
			// Re-issues the bind for whatever account TokenBindHttp holds each time any channel's
			// token arrives; an empty account skips it.
			TokenBindHttp.getInstance().bindAccount(TokenBindHttp.getInstance().getAccount());
		}

		//unbind account when can get the token
		if(!TokenUnBindHttp.getInstance().getUnBindResult().equals("")) {
			// Same pattern for unbinding: runs only while TokenUnBindHttp holds a non-empty value.
			TokenUnBindHttp.getInstance().unBindAccount(TokenUnBindHttp.getInstance().getUnBindResult());
		}

	}
    /**
     * Builds a mask from cached channels: Xiaomi is 1, HUAWEI is 2 and FCM is 128, OR'd together.
     * Xiaomi is checked before HUAWEI, so with both present HUAWEI is ignored, and the result is
     * always one of 0, 1, 2, 128, 129 or 130. Example: HUAWEI plus FCM gives 2 | 128 = 130.
     */
    public int  getRegisteredTypeMask(){
        synchronized (mTokens) {
            if (mTokens.containsKey("Xiaomi")) {
                if (mTokens.containsKey("FCM")) {
                    return 129;
                } else {
                    return 1;
                }
            } else if (mTokens.containsKey("HUAWEI")) {
                if (mTokens.containsKey("FCM")) {
                    return 130;
                } else {
                    return 2;
                }
            } else {
                if (mTokens.containsKey("FCM")) {
                    return 128;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Looks in memory first, Xiaomi before HUAWEI, then falls back to the shared DB key. A DB hit
     * is cached under Xiaomi on MIUI Xiaomi devices or under HUAWEI on Huawei devices; elsewhere
     * it is returned but not cached, so each call rereads the DB. This can also set mDbHelper from
     * the context. The result is "" when there is no helper and no context, or on any exception.
     */
    public String getSysToken(Context context) {
        String token = "";
        try {
            synchronized (mTokens) {
                if (mTokens.containsKey("Xiaomi")) {
                    token = mTokens.get("Xiaomi");
                } else if (mTokens.containsKey("HUAWEI")) {
                    token = mTokens.get("HUAWEI");
                } else {
                    if (null == mDbHelper) {
                        if (null == context) {
                            return "";
                        }
                        mDbHelper = PushDBHelper.getInstance(context);
                    }
                    if (mDbHelper.hasStrKey("DBKeyThirdPartyToken")) {
                        if (SystemUtil.isMiui() && SystemUtil.isXiaomi()) {
                            mTokens.put("Xiaomi", mDbHelper.getStrVal("DBKeyThirdPartyToken"));
                        } else if (SystemUtil.isHuawei()) {
                            mTokens.put("HUAWEI", mDbHelper.getStrVal("DBKeyThirdPartyToken"));
                        }
                        token = mDbHelper.getStrVal("DBKeyThirdPartyToken");
                    }
                }
            }
        }catch (Exception e){
            PushLog.getInstance().log("TokenStore.getSysToken:  exception" + e.toString());
            return "";
        }
        PushLog.getInstance().log("TokenStore.getSysToken:  " + token);
        return token;
    }
    /**
     * Reads the FCM token from memory, else from the DB key, caching a DB hit under "FCM" so later
     * calls skip the DB. The result is "" when there is no helper and no context, no stored value,
     * or any exception.
     */
    public String getFcmToken(Context context){
        String fcmToken= "";
        try{
            synchronized (mTokens) {
            if (mTokens.containsKey("FCM")) {
                fcmToken =  mTokens.get("FCM");
            } else {
                if (null == mDbHelper) {
                    if (null == context) {
                        return "";
                    }
                    mDbHelper = PushDBHelper.getInstance(context);
                }
                if (mDbHelper.hasStrKey("DBKeyFcmToken")) {
                    mTokens.put("FCM", mDbHelper.getStrVal("DBKeyFcmToken"));
                    fcmToken = mDbHelper.getStrVal("DBKeyFcmToken");
                }
            }
        }
        } catch (Exception e){
            PushLog.getInstance().log("TokenStore.getFcmToken, exception : " + e.toString());
            return "";
        }
        PushLog.getInstance().log("TokenStore.getFcmToken: " + fcmToken);
        return fcmToken;
    }
	/**
	 * Returns the tag parsed as a long, e.g. "12345" gives 12345. An empty tag gives 0, and a
	 * non-numeric or null tag throws inside the try and also gives 0.
	 */
	public long getLastReportTime() {
		synchronized (mStatInfo) {
			try {
				
				if (!mStatInfo.tag.equals("")) {
					return Long.parseLong(mStatInfo.tag);
				}
			} catch (Exception e) {
				return 0L;
			}
		}
		return 0L;
	}
	
	/**
	 * Keeps the passed object itself as the current options, not a copy. The call is ignored while
	 * no DB helper is set.
	 */
	public void setStatInfo(final PushDBHelper.PushOptions info) {
		if (null != mDbHelper) {
			synchronized (mDbHelper) {
				synchronized (mStatInfo) {
					mStatInfo = info;
				}
			}
		}
	}
	
	/**
	 * After this, getLastReportTime returns 0 until a new tag is set. It does nothing while no
	 * helper is set.
	 */
	public void resetStatInfo() {
		if (null != mDbHelper) {
			synchronized (mDbHelper) {
				synchronized (mStatInfo)  {
					mStatInfo.tag = "";
				}
			}
		}
	}
	
	/**
	 * Check and save run under one lock on the helper, and hasMsgId takes the same monitor again,
	 * which Java allows; two threads passing the same id through here cannot both save it.
	 */
	public void saveMsgRecord(PushDBHelper.RecvMsg msg) {
		if (null != mDbHelper) {
			synchronized (mDbHelper) {
				if (false == hasMsgId(msg.msgId)) {
					mDbHelper.saveRecvMsg(msg);	
				}
			}
		}
	}
	
	/**
	 * With no helper, every id counts as new.
	 */
	public boolean hasMsgId(final long msgId) {
		if (null != mDbHelper) {
			synchronized (mDbHelper) {
				return mDbHelper.isDuplicateMsg(msgId);
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Only the DB device-info row is removed; mTokenInfo and the cached tokens in memory are left
	 * as they are.
	 */
	public void flushDb() {
		if (null != mDbHelper) {
			synchronized (mDbHelper) {
				if (null != mDbHelper) {
					mDbHelper.removePushDeviceInfo();
				}
			}
		}
	}
	
	/**
	 * A null or empty token returns before anything is cached or broadcast. The token goes out as
	 * bytes under "token_key_v1" with the channel under "RealTokenType", and setPackage limits
	 * delivery to this app.
	 */
	public synchronized void dispatchToken(Context context, String channelType, String token) {
		PushLog.getInstance().log("TokenStore.dispatcherToken, token from: " + channelType + ",value:" + token);
		if (TextUtils.isEmpty(token))
		    return;
		
		addToken(channelType, token);
		String action = AppPushInfo.getPushReceiverAction(context);
		Intent intent = new Intent(action);
		intent.setPackage(context.getApplicationContext().getPackageName());
		intent.putExtra("token_key_v1", token.getBytes());
		intent.putExtra("RealTokenType", channelType);
		context.sendBroadcast(intent);
	}
	
	public void  dispatchBindRes(Context context, int appID, String account, int resCode)
	{
		// appID is only logged; the broadcast carries just the result code and the account.
		PushLog.getInstance().log("TokenStore.dispatchBindRes, appId/account/rescode = " + appID + "/" + account + "/" + resCode);
		String action = AppPushInfo.getPushReceiverAction(context);
		Intent intent = new Intent(action);
		intent.setPackage(context.getApplicationContext().getPackageName());
		intent.putExtra("RegPushAppRes", resCode);
		intent.putExtra("account", account);
		context.sendBroadcast(intent);
	}
	
	public void  dispatchUnBindRes(Context context, int appID, String account, int resCode) 
	{
		// As with binding, appID is logged but not put in the intent.
		PushLog.getInstance().log("TokenStore.dispatchUnBindRes, appId/account/rescode = " + appID + "/" + account + "/" + resCode);
		String action = AppPushInfo.getPushReceiverAction(context);
		Intent intent = new Intent(action);
		intent.setPackage(context.getApplicationContext().getPackageName());
		intent.putExtra("UnregPushAppRes", resCode);
		intent.putExtra("account", account);
		context.sendBroadcast(intent);
	}
	
	//set tag result
	public void dispatchSetTagRes(Context context, int appID, int resCode)
	{
		// The result code goes under "setTagRes"; appID is only logged.
		PushLog.getInstance().log("TokenStore.dispatchSetTagRes, appID/rescode = " + appID + "/" + resCode);
		String action = AppPushInfo.getPushReceiverAction(context);
		Intent intent = new Intent(action);
		intent.setPackage(context.getApplicationContext().getPackageName());
		intent.putExtra("setTagRes", resCode);
		context.sendBroadcast(intent);
	}
	
	//del tag result
	public void dispatchDelTagRes(Context context, int appID, int resCode)
	{
		// The result code goes under "delTagRes"; appID is only logged.
		PushLog.getInstance().log("TokenStore.dispatchDelTagRes, appID/rescode = " + appID + "/" + resCode);
		String action = AppPushInfo.getPushReceiverAction(context);
		Intent intent = new Intent(action);
		intent.setPackage(context.getApplicationContext().getPackageName());
		intent.putExtra("delTagRes", resCode);
		context.sendBroadcast(intent);
	}
	
	public boolean dispatchMessageJson(Context context, String channelType, final String json) {
		// Text that is not valid JSON is logged and yields false without broadcasting.
		try {
			JSONObject objRecv = new JSONObject(json);
			return dispatchMessage(context, channelType, objRecv);
		} catch (JSONException e) {
			PushLog.getInstance().log("TokenStore.dispatcher msg (" + json +") error: " + StringUtil.getExceptionMessage(e));
		} 
		
		return false;
	}
	
	/**
	 * Returns true only after the broadcast and reporting finish. A msgid already in the DB
	 * returns false before anything is saved or sent, and any exception along the way also yields
	 * false. A missing msgid is read as 0 by getJsonLong.
	 */
	public boolean dispatchMessage(final Context context, final String channelType, JSONObject objRecv) {
		try {
			final long msgId = getJsonLong(objRecv, "msgid");
			if (hasMsgId(msgId)) {
				PushLog.getInstance().log("TokenStore.dispactherMsg from json msgid=" + msgId + ", db has same msgid and fiter the pushmsg.");
				return false;
			}
			
			// The receipt is saved before broadcasting, with the last report time as a string and
			// the channel's cached token, which is null if that channel never registered one.
			saveMsgRecord(new PushDBHelper.RecvMsg(msgId, String.valueOf(getLastReportTime()), channelType, mTokens.get(channelType)));
			final String payload = getJsonString(objRecv, "payload");
			final long pushId = getJsonLong(objRecv,"pushid");
			
			PushLog.getInstance().log("TokenStore.dispactherMsg from json msgid=" + msgId + ", channeltype = " + channelType + ", payload = " + payload + ", pushid = " + pushId);
			String action = AppPushInfo.getPushReceiverAction(context);
			Intent intent = new Intent(action);
			intent.putExtra("ChannelType", channelType);
			intent.putExtra("payload", payload.getBytes());
			intent.putExtra("MsgID", msgId);
			intent.setPackage(context.getApplicationContext().getPackageName());
			context.sendBroadcast(intent);
			
			//report the msg
			if(getChannelTypeCode(channelType) != -1) {
				// Only Xiaomi, HUAWEI and FCM are reported. FCM (code 128) is sent with the FCM
				// token, the other two with the shared third-party token. stat 2 is the same value
				// dispatchNotification uses for an arrival.
				String thirdToken;
				if (getChannelTypeCode(channelType) != 128){
					 thirdToken = getSysToken(context);
				}else {
					 thirdToken = getFcmToken(context);
				}
				JSONObject object = new JSONObject();
				object.put("type",getChannelTypeCode(channelType));
				object.put("msgID",msgId);
				object.put("pushID",pushId);
				object.put("stat",2);
				object.put("thirdToken",thirdToken);
				
				JSONArray jsonArrayData = new JSONArray();
				jsonArrayData.put(object);
				// The entry is recorded through the helper before the HTTP upload; if init has not
				// run, the helper is fetched from the context first.
				if (null != mDbHelper) {
					mDbHelper.recordReportStatistics(channelType, msgId, pushId, 2, thirdToken);
				} else {
					mDbHelper = PushDBHelper.getInstance(context);
					mDbHelper.recordReportStatistics(channelType, msgId, pushId, 2, thirdToken);
				}
				ReportStatisticsHttp.getInstance().reportStatistics(context.getApplicationContext(), jsonArrayData);
			}

			Property extras = new Property();
			extras.putString("msgid", String.valueOf(msgId));
			extras.putString("pushid", String.valueOf(pushId));
			
			// The arrival event is sent for every channel, reported or not, and reads the last
			// report time again at this point.
			PushReporter.getInstance().reportNotificationEvent(getLastReportTime(), "PushMessageArrived", channelType, extras);
			
			return true;
		} catch (Exception e) {
			PushLog.getInstance().log("TokenStore.dispatcher msg (" + objRecv.toString() +") error: " + StringUtil.getExceptionMessage(e));
		} 
		
		return false;
	}
	
	public void dispatchNotificationJson(Context context, String broadcast, String channelType, final String json) {
		try {
			// Parse errors are only logged; the caller gets no signal of failure.
			JSONObject objRecv = new JSONObject(json);
			dispatchNotification(context, broadcast, channelType, objRecv);
		} catch (JSONException e) {
			PushLog.getInstance().log("TokenStore.dispatcher notification (" + json +") error: " + StringUtil.getExceptionMessage(e));
		} 
	}
	
	public void dispatchNotification(Context context, String broadcastType, String channelType, JSONObject objRecv) {
		try {
			final long msgId = getJsonLong(objRecv,"msgid");
			final String payload = getJsonString(objRecv, "payload");
            final long pushId = getJsonLong(objRecv, "pushid");
			// A receipt is saved only if the channel has a cached token. Unlike dispatchMessage
			// there is no duplicate-id check, so a repeated msgid is still broadcast and reported.
			if (mTokens.containsKey(channelType)) {
				saveMsgRecord(new PushDBHelper.RecvMsg(msgId, String.valueOf(getLastReportTime()), channelType, mTokens.get(channelType)));
			}
			
			PushLog.getInstance().log("TokenStore.dispatcherNotification from json msgid=" + msgId + " broadcast type = " + broadcastType + ", msgtype = " + channelType);
			String action = AppPushInfo.getPushReceiverAction(context);
			Intent intent = new Intent(action);
			intent.putExtra("PushBroadcastType", broadcastType);
			intent.putExtra("NotificationPayload", payload.getBytes());
			intent.putExtra("MsgID", msgId);
			intent.putExtra("ChannelType", channelType);
			intent.setPackage(context.getApplicationContext().getPackageName());
			context.sendBroadcast(intent);
			
			int stat;
			String eventName;
			// Any broadcast type other than "NotificationArrived" counts as a click: stat 4 and
			// the clicked event. The broadcast above has already gone out by the time this is
			// decided.
			if (broadcastType.equals("NotificationArrived")) {
        		eventName = "PushNotificationArrived";
        		stat = 2;
        	} else {
        		eventName = "PushNotificationClicked";
        		stat = 4;
        	}
            if (getChannelTypeCode(channelType) != -1) {
                String thirdToken;
                if (getChannelTypeCode(channelType) != 128) {
                    thirdToken = getSysToken(context);
                } else {
                    thirdToken = getFcmToken(context);
                }
                JSONObject object = new JSONObject();
                object.put("type", getChannelTypeCode(channelType));
                object.put("msgID", msgId);
                object.put("pushID", pushId);
                object.put("stat", stat);
                object.put("thirdToken", thirdToken);

                JSONArray jsonArrayData = new JSONArray();
                jsonArrayData.put(object);
                if (null != mDbHelper) {
                    mDbHelper.recordReportStatistics(channelType, msgId, pushId, stat, thirdToken);
                } else {
                    mDbHelper = PushDBHelper.getInstance(context);
                    mDbHelper.recordReportStatistics(channelType, msgId, pushId, stat, thirdToken);
                }
                ReportStatisticsHttp.getInstance().reportStatistics(context.getApplicationContext(), jsonArrayData);
            }

            Property extras = new Property();
			extras.putString("msgid", String.valueOf(msgId));
			extras.putString("pushid", String.valueOf(pushId));
        	PushReporter.getInstance().reportNotificationEvent(getLastReportTime(), eventName, channelType, extras);
		} catch (Exception e) {
			PushLog.getInstance().log("TokenStore.dispatchNotification msg (" + objRecv.toString() +") error: " + StringUtil.getExceptionMessage(e));
		} 
	}

	/**
	 * Returns "" for a missing key, and also when getString throws, after printing the stack
	 * trace.
	 */
	private String getJsonString(JSONObject json, String key) {
		if(json.has(key)) {
			String str = "";
			try {
				str = json.getString(key);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			return str;
		}
		else return "";
	}
	
	/**
	 * Returns 0 for a missing key or a value getLong cannot read as a number, e.g. "msgid":"abc"
	 * gives 0.
	 */
	private long getJsonLong(JSONObject json, String key) {
		if(json.has(key)) {
			long l = 0;
			try {
				l = json.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return l;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Uses the same codes as the bits in getRegisteredTypeMask; -1 tells the dispatch methods to
	 * skip the statistics upload.
	 */
	private int getChannelTypeCode(String channelType){
	    if(channelType.equals("Xiaomi"))
	            return 1;
        else if(channelType.equals("HUAWEI"))
                 return 2;
        else if(channelType.equals("FCM")) {
            return 128;
        }else
            return -1;
    }

	/**
	 * If no helper is set yet, it is fetched from ctx, so ctx must then be non-null. No lock is
	 * taken here.
	 */
	public void updateMsgStat(Context ctx, final long msgId, final int stat) {
		if (null != mDbHelper) {
			mDbHelper.clearReportStatistics(msgId, stat);

		} else
		{
			mDbHelper = PushDBHelper.getInstance(ctx);
			mDbHelper.clearReportStatistics(msgId, stat);
		}
	}
	
	/**
	 * Returns null rather than an empty array when nothing is pending, so callers must check for
	 * null.
	 */
	public synchronized JSONArray getUnReportedStatistics(Context ctx) {
		PushLog.getInstance().log("TokenStore.getUnReportedStasticsFromDb");
		if (null != mDbHelper) {
			JSONArray reportStats = mDbHelper.getUnReportedStatistics();
			if (reportStats.length() != 0) {
				return reportStats;
			}
		} else
		{
			mDbHelper = PushDBHelper.getInstance(ctx);
			JSONArray reportStats = mDbHelper.getUnReportedStatistics();
			if (reportStats.length() != 0) {
				return reportStats;
			}
		}
		return null;
	}

	/**
	 * Always sends the FCM token and the clicked event, whatever channelType and state are passed.
	 * With a null ctx and no helper, nothing is recorded and the upload is skipped, but the event
	 * is still reported.
	 */
	public synchronized void uploadFcmReportStatistics(Context ctx, final String channelType, final long msgId,
											final long pushId, final int state){
		PushLog.getInstance().log("TokenStore.uploadFcmReportStatistics " + "channelType:" + channelType + ", msgID:" + msgId + ", pushId:" + pushId + ", state :" + state);
		try {
			JSONObject objReport = new JSONObject();
			String thirdToken = getFcmToken(ctx);
			objReport.put("type", getChannelTypeCode(channelType));
			objReport.put("msgID", msgId);
			objReport.put("pushID", pushId);
			objReport.put("stat", state);
			objReport.put("thirdToken", thirdToken);
			JSONArray jsonArrayData = new JSONArray();
			jsonArrayData.put(objReport);
			if (null != mDbHelper) {
				mDbHelper.recordReportStatistics(channelType, msgId, pushId, state, thirdToken);
			} else if (null != ctx) {
				mDbHelper = PushDBHelper.getInstance(ctx);
				mDbHelper.recordReportStatistics(channelType, msgId, pushId, state, thirdToken);
			}
			if (ctx!= null) {
				ReportStatisticsHttp.getInstance().reportStatistics(ctx.getApplicationContext(), jsonArrayData);
			}

			Property extras = new Property();
			extras.putString("msgid", String.valueOf(msgId));
			extras.putString("pushid", String.valueOf(pushId));
			PushReporter.getInstance().reportNotificationEvent(getLastReportTime(), "PushNotificationClicked", channelType, extras);
		} catch (Exception ex) {
			PushLog.getInstance().log("TokenStore.uploadFcmReportStatistics" + " exception:" + ex);
		}
	}

	public void saveJiGuangPushSwitch(final Context ctx, final String isSwitchOpen) {
		try {
			// The write runs on a new thread, so this returns before the value is stored. The
			// catch only covers starting that thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (null != mDbHelper) {
						PushLog.getInstance().log("TokenStore.saveJiGuangPushSwitchToDb mDbHelper is not null, call " + "addOrUpdateStrKey2StrVal");
						// The value is written only when the key is absent, so the first value
						// saved stays; later calls never change it.
						if (!mDbHelper.hasStrKey("DBKeyJiGuangPushSwitch")) {
							mDbHelper.addStrKey2StrVal("DBKeyJiGuangPushSwitch", isSwitchOpen);
						}
					} else {
						PushLog.getInstance().log("TokenStore.saveJiGuangPushSwitchToDb mDbHelper is null, call " + "PushDBHelper first and then call addOrUpdateStrKey2StrVal");
						mDbHelper = PushDBHelper.getInstance(ctx);
						if (!mDbHelper.hasStrKey("DBKeyJiGuangPushSwitch")) {
							mDbHelper.addStrKey2StrVal("DBKeyJiGuangPushSwitch", isSwitchOpen);
						}
					}

				}
			}).start();
		} catch (Exception ex) {
			PushLog.getInstance().log("TokenStore.saveJiGuangPushSwitchToDb exception:" + ex);

		}
	}

	/**
	 * True only when the stored value is exactly "true". It gives false when the helper is unset,
	 * since it is not fetched lazily here, or when the key is absent, including right after
	 * saveJiGuangPushSwitch while its thread is still running.
	 */
	public boolean isJiGuangPushEnabled() {
		if (null != mDbHelper) {
            if (mDbHelper.hasStrKey("DBKeyJiGuangPushSwitch")) {
                if (mDbHelper.getStrVal("DBKeyJiGuangPushSwitch").equals("true")) {
                    return true;
                } else {
                    return false;
                }
            }
		}
		return false;
	}
}
