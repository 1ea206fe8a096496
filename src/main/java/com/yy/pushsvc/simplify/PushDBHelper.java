/*
 * Keeps the push service's local SQLite state in one shared helper: a single device-info row, a
 * log of received message ids, a string key/value store, and a queue of per-message report
 * records. Callers get the instance through getInstance. Each public method opens the database
 * itself, catches and logs SQLite errors, and signals failure by returning false, null or an empty
 * result instead of throwing. The two append-only tables are trimmed after every successful insert
 * so that only their 500 newest rows remain. Schema changes go through onUpgrade, which chains
 * versioned step methods found by reflection and falls back to dropping and recreating all four
 * tables.
 */
package com.yy.pushsvc.simplify;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.pushsvc.util.PushLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * As a SQLiteOpenHelper subclass, the framework calls onCreate, onUpgrade or onDowngrade the first
 * time a database is opened, based on the file's stored version compared with DB_VERSION.
 */
public class PushDBHelper extends SQLiteOpenHelper{

	/**
	 * Volatile is needed for the double-checked locking in getInstance, so that other threads
	 * never see a half-constructed helper.
	 */
	private static volatile PushDBHelper instance = null;

	private static String DB_NAME = "com.yy.shortpushsvc.db";
	/**
	 * Raising this value makes the framework call onUpgrade with the old and new numbers, which
	 * then runs one step method per version in between.
	 */
	private static int DB_VERSION = 3;

	/**
	 * Only the context from the first successful call is used; later calls return the same
	 * instance and ignore their argument.
	 */
	public static PushDBHelper getInstance(Context context) {		
		if(instance == null) {
			synchronized(PushDBHelper.class) {
				if(instance == null) {
					instance = new PushDBHelper(context);
				}
			}
		}
		return instance;
	}

	private PushDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Counts sqlite_master entries of type table with the trimmed name. It returns false for a
	 * null name, a zero count, or any exception, which is logged rather than thrown.
	 */
	public boolean tableExists(SQLiteDatabase db, String tableName) {
        if(tableName == null) {
            return false;
        }

        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name =? ", new String[]{tableName.trim()});
            if(cursor.moveToNext()) {
                if(cursor.getInt(0) > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            PushLog.getInstance().log("PushDBHelper.isTableExist... error" + e.getMessage());
        } finally {
            // The finally block runs even after the early return true, so the cursor is closed on
            // every path.
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return false;
    }

	/**
	 * Drops each of the four tables that exists, then recreates them with the same DDL as
	 * onCreate, so all stored data is lost. Keep both sets of statements identical or a rebuilt
	 * database will differ from a fresh one.
	 */
	private void rebuildDB(SQLiteDatabase db) {
		PushLog.getInstance().log("PushDBHelper.rebuildDB");

		if(tableExists(db, "push_info")) {
			db.execSQL("drop table push_info;");
		}

		if(tableExists(db, "recv_msg")) {
			db.execSQL("drop table recv_msg;");
		}

		if(tableExists(db, "str_2_str_table")) {
			db.execSQL("drop table str_2_str_table;");
		}

		if(tableExists(db, "report_recv_msg_by_http")) {
			db.execSQL("drop table  report_recv_msg_by_http;");
		}

		String pushInfoDDL = "create table push_info(token varchar(256), deviceid varchar(64), mac varchar(64));";
		db.execSQL(pushInfoDDL);
		String recvMsgDDL = "create table recv_msg(id integer primary key autoincrement, msg_id long, account varchar(64),tokentype varchar(64), token varchar(256));";
		db.execSQL(recvMsgDDL);
		String strTableDDL = "create table str_2_str_table(id integer primary key autoincrement, key_str varchar(128), val_str varchar(256));";
		db.execSQL(strTableDDL);
		String reportMsgDDL = "create table report_recv_msg_by_http(id integer primary key autoincrement, type varchar(64), msgid long, pushid long, stat varchar(64), thirdToken varchar(256));";
		db.execSQL(reportMsgDDL);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		PushLog.getInstance().log("PushDBHelper.onCreate ver=" + DB_VERSION);

		// Errors are logged and not rethrown. If a statement fails partway, the tables created
		// before it remain and the later ones are never created.
		try {
			String pushInfoDDL = "create table push_info(token varchar(256), deviceid varchar(64), mac varchar(64));";
			db.execSQL(pushInfoDDL);
			String recvMsgDDL = "create table recv_msg(id integer primary key autoincrement, msg_id long, account varchar(64),tokentype varchar(64), token varchar(256));";
			db.execSQL(recvMsgDDL);
			String strTableDDL = "create table str_2_str_table(id integer primary key autoincrement, key_str varchar(128), val_str varchar(256));";
			db.execSQL(strTableDDL);
			String reportMsgDDL = "create table report_recv_msg_by_http(id integer primary key autoincrement, type varchar(64), msgid long, pushid long, stat varchar(64), thirdToken varchar(256));";
			db.execSQL(reportMsgDDL);
		} catch(SQLException e) {
			PushLog.getInstance().log("PushDBHelper.onCreate can not create db error: " + e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		PushLog.getInstance().log("PushDBHelper.onUpgrade oldVer=" + oldVer + ", newVer=" + newVer);

		// Each step runs a public onUpgrade<from>to<to> method found by reflection; any failure rebuilds the db
		for(int i = oldVer; i < newVer; ++i) {
			// For example, oldVer 1 and newVer 3 produce the names onUpgrade1to2 and then
			// onUpgrade2to3. getMethod finds only public methods, and a missing one throws
			// NoSuchMethodException, which the catch below turns into a full rebuild.
			String methodName = "onUpgrade" + i + "to" + (i + 1);

			try {				
				Method method = getClass().getMethod(methodName, SQLiteDatabase.class);
				// A false result rebuilds and stops the loop, because rebuildDB already produces
				// the current schema and no later step should run on top of it.
				boolean succ = (Boolean)method.invoke(this, db);
				if(succ != true) {
					rebuildDB(db);
					break;
				}
			} catch(Exception e) {
				PushLog.getInstance().log("PushDBHelper.onUpgrade oldVer=" + oldVer + ", newVer=" + newVer + "err=" + e.toString());
				rebuildDB(db);
				break;
			}
		}		
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVer, int newVer) {
		try {
			PushLog.getInstance().log("PushDBHelper.onDowngrade oldVer=" + oldVer + ", newVer=" + newVer);			
		} catch(SQLException e) {
			PushLog.getInstance().log("can not drop db, error=" + e.toString());
		}
	}

	/**
	 * Reads only the first row of push_info. It returns null when the table is empty, the database
	 * is unavailable, or a SQLException occurs. deviceid and mac are read as blobs, and a column
	 * that cannot be found leaves that field null and logs a line.
	 */
	public PushDeviceInfo getPushDeviceInfo() {
		Cursor cursor = null;
		PushDeviceInfo pushDeviceInfo = null;

		try {
			pushDeviceInfo = new PushDeviceInfo();
			SQLiteDatabase db = getReadableDatabase();
			if(db == null) {
				return null;
			}

			cursor = db.query("push_info", null, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				int tokenIndex = cursor.getColumnIndex("token");
				pushDeviceInfo.token = cursor.getString(tokenIndex);
				int deviceidIndex = cursor.getColumnIndex("deviceid");
				if(deviceidIndex != -1){
					pushDeviceInfo.deviceId = cursor.getBlob(deviceidIndex);
				}else{
					pushDeviceInfo.deviceId = null;
					PushLog.getInstance().log("PushDBHelper.getPushDeviceInfo invalid deviceid col=" + deviceidIndex);
				}
				int macIndex = cursor.getColumnIndex("mac");
				if(macIndex != -1){
					pushDeviceInfo.mac = cursor.getBlob(macIndex);
				}else{
					pushDeviceInfo.mac = null;
					PushLog.getInstance().log("PushDBHelper.getPushDeviceInfo invalid mac col=" + macIndex);
				}

				PushLog.getInstance().log("PushDBHelper.getPushDeviceInfo pushDeviceInfo is not null");
				return pushDeviceInfo;
			}
		} catch(SQLException e) {
			PushLog.getInstance().log("PushDBHelper.getPushDeviceInfo can not open db for readable: " + e.toString());					
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Deletes every row of push_info. Open errors are logged and swallowed, so the caller gets no
	 * signal of failure.
	 */
	public void removePushDeviceInfo() {
		try {		
			SQLiteDatabase db = getWritableDatabase();
			if(db == null) {
				return;
			}

			db.delete("push_info", null, null);			
		} catch(SQLiteException e) {
			PushLog.getInstance().log("PushDBHelper.removePushDeviceInfo can not open db for writeable: " + e.toString());
		}
	}

	public boolean savePushDeviceInfo(PushDeviceInfo pushDeviceInfo) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			if(db == null) {
				return false;
			}

			// Deleting every row before inserting keeps push_info at no more than one row, which
			// is the one getPushDeviceInfo reads.
			db.delete("push_info", null, null);
			// A null object or any null field is treated as a request to clear: the method reports
			// success after the delete and inserts nothing. A default PushDeviceInfo has null
			// deviceId and mac, so saving it only clears the table.
			if(pushDeviceInfo == null ||
					pushDeviceInfo.token == null ||
					pushDeviceInfo.deviceId == null ||
					pushDeviceInfo.mac == null) {
				return true;
			}

			ContentValues values = new ContentValues();
			values.put("token", pushDeviceInfo.token);
			values.put("deviceid", pushDeviceInfo.deviceId);
			values.put("mac", pushDeviceInfo.mac);
			long ret = db.insert("push_info",  null, values);
			// SQLiteDatabase.insert returns -1 on failure, so a negative row id means the row was
			// not written.
			if(ret < 0) {
				PushLog.getInstance().log("PushDBHelper.savePushDeviceInfo failed on saving to db");
				return false;
			} else {
				PushLog.getInstance().log("PushDBHelper.savePushDeviceInfo successfully save to db");
				return true;				
			}
		} catch(SQLiteException e) {
			PushLog.getInstance().log("PushDBHelper.savePushDeviceInfo can not open db for writeable: " + e.toString());
			return false;
		}
	}

	/**
	 * token defaults to an empty string while the byte arrays default to null, which affects the
	 * null checks in savePushDeviceInfo.
	 */
	public static class PushDeviceInfo {
		public String token = "";
		public byte[] deviceId = null;
		public byte[] mac = null;
	}

	public static class RecvMsg {
		public long msgId;
		public String account;
		public String tokenType;
		public String token;

		public RecvMsg(long msgId, String account, String tokenType, String token){
			this.msgId = msgId;
			this.account = account;
			this.tokenType = tokenType;
			this.token = token;
		}
	}

	public static class PushOptions {
		public int state = -1;
		public String tag = "";
		public byte[] payload = "".getBytes();
		public boolean flag = false;
		public String text = "";
		public byte[] data = "".getBytes();
		public byte[] extra = "".getBytes();
	}

	/**
	 * recvMsg must be non-null, because its fields are read before anything else. Returns true
	 * only when the insert succeeds and the trim statement does not throw.
	 */
	public boolean saveRecvMsg(RecvMsg recvMsg) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			if(db == null) {
				return false;
			}

			ContentValues values = new ContentValues();
			values.put("msg_id", recvMsg.msgId);
			values.put("account", recvMsg.account);
			values.put("tokentype", recvMsg.tokenType);
			values.put("token", recvMsg.token);

			long ret = db.insert("recv_msg",  null, values);
			if(ret < 0) {
				PushLog.getInstance().log("PushDBHelper.saveRecvMsg failed on saving msgid to db");
				return false;
			} else {
				PushLog.getInstance().log("PushDBHelper.saveRecvMsg successfully save msgid to db, msgid:" + recvMsg.msgId);
			}

			// Keeps the 500 newest rows by id. With 503 rows holding ids 1 to 503, the inner
			// select orders ids descending, skips 500, and yields 3, 2 and 1, which are deleted.
			// At 500 rows or fewer, the count guard deletes nothing.
			String sql = "delete from recv_msg where (select count(id) from recv_msg) > 500 and id in (select id from recv_msg order by id desc limit (select count(id) from recv_msg) offset 500)";
			db.execSQL(sql);

			return true;
		} catch(SQLException e) {
			PushLog.getInstance().log("PushDBHelper.saveRecvMsg can not open db for writeable: " + e.toString());
		}		

		return false;
	}

	/**
	 * True when any recv_msg row has this msg_id. An unavailable database or a SQLiteException
	 * returns false, so a failed lookup treats the message as new.
	 */
	public boolean isDuplicateMsg(long msgId) {
		Cursor cursor = null;

		try {
			SQLiteDatabase db = getReadableDatabase();
			if(db == null) {
				return false;
			}

			cursor = db.query("recv_msg", null, "msg_id=" + msgId, null, null, null, null);
			if(cursor.moveToFirst()) {
				return true;
			}
		} catch(SQLiteException e) {
			PushLog.getInstance().log("PushDBHelper.isDuplicateMsg " + e.getMessage());			
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * True when at least one row has this key. A null database or an error gives false.
	 */
	public boolean hasStrKey(String key) {
		Cursor cursor = null;
		try {			
			SQLiteDatabase db = getReadableDatabase();
			if(db == null) {
				return false;
			}

			cursor = db.query("str_2_str_table", null, "key_str=?", new String[]{key}, null, null, null);
			if(cursor.moveToFirst()) {
				return true;
			}
		} catch(SQLiteException e) {
			PushLog.getInstance().log("PushDBHelper.hasStrKey " + e.getMessage());
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * An existing key only produces a log line and does not stop the insert below. setStrVal is
	 * the entry point that chooses between insert and update.
	 */
	public synchronized void addStrKey2StrVal(String key, String value) {
		if(key == null || value == null) {
			PushLog.getInstance().log("PushDBHelper.addStrKey2StrVal invalid args, key=" + key + ", value=" + value);
			return;
		}

		if(hasStrKey(key)) {
			PushLog.getInstance().log("PushDBHelper.addStrKey2StrVal already have key=" + key);
		}

		try {
			SQLiteDatabase db = getWritableDatabase();
			if(db == null) {
				return;
			}

			PushLog.getInstance().log("PushDBHelper.addStrKey2StrVal key=" + key + ", value=" + value);
			
			ContentValues values = new ContentValues();
			values.put("key_str", key);
			values.put("val_str", value);
			long ret = db.insert("str_2_str_table", null, values);
			if(ret < 0) {
				PushLog.getInstance().log("PushDBHelper.addStrKey2StrVal failed on saving to db");
				return;
			}
		} catch(SQLException e) {
			PushLog.getInstance().log("PushDBHelper.addStrKey2StrVal can not open db for writeable: " + e.toString());
		} 
		return;
	}

	/**
	 * Rewrites val_str on every row whose key_str matches. When no row matches, the cursor is
	 * empty and nothing is written, so this method never creates a key.
	 */
	public synchronized void updateStrKey2StrVal(String key, String value) {
		if(key == null || value == null) {
			PushLog.getInstance().log("PushDBHelper.updateStrKey2StrVal invalid args, key=" + key + ", value=" + value);
			return;
		}

		if(!hasStrKey(key)) {
			PushLog.getInstance().log("PushDBHelper.updateStrKey2StrVal don't have key=" + key);
		}

		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			if(db == null) {
				return;
			}

			cursor = db.query("str_2_str_table", null, "key_str=?", new String[]{key}, null, null, null);
			if(cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("key_str", key);
				values.put("val_str", value);
				PushLog.getInstance().log("PushDBHelper.updateStrKey2StrVal, key=" + key + ", value=" + value );
				db.update("str_2_str_table", values, "key_str=?", new String[]{key});
			}			
		} catch(SQLException e) {
			PushLog.getInstance().log("PushDBHelper.updateStrKey2StrVal can not open db for writeable: " + e.toString());
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns val_str from the first matching row. It returns null for a null key, no match, an
	 * unavailable database, or a SQLiteException.
	 */
	public synchronized String getStrVal(String key) {
		if(key == null) {
			return null;
		}

		Cursor cursor = null;
		String ret = null;
		try {			
			SQLiteDatabase db = getReadableDatabase();
			if(db == null) {
				return null;
			}

			cursor = db.rawQuery("select * from str_2_str_table where key_str=?;", new String[]{key});
			if(cursor.moveToNext()) {
				int i = cursor.getColumnIndex("val_str");
				ret = cursor.getString(i);
			}
		} catch(SQLiteException e) {
			PushLog.getInstance().log("PushDBHelper.getStrVal " + e.getMessage());
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return ret;
	}

	/**
	 * Null arguments are ignored silently. Otherwise the method updates when the key is already
	 * present and inserts when it is not, each through its own synchronized method.
	 */
	public void setStrVal(String key, String value) {
		if(key == null || value == null) {
			return;
		}

		if(hasStrKey(key)) {
			updateStrKey2StrVal(key, value);
		} else {
			addStrKey2StrVal(key, value);
		}
	}

	/**
	 * The channel name is mapped to a numeric type first. An unrecognised name returns false
	 * before any row is written. Returns true after a successful insert and trim.
	 */
	public synchronized boolean recordReportStatistics(String pushChannel, long msgId, long pushID, int state, String thirdToken){
		
		PushLog.getInstance().log("PushDBHelper.recordReportStatistics pushchannel:" + pushChannel + " stat:" + state);

		try {
			SQLiteDatabase db = getWritableDatabase();
			if(db == null) {
				return false;
			}
			int type = getPushType(pushChannel);
			if(type == -1){
				return false;		
			}
			ContentValues values = new ContentValues();
			values.put("type", getPushType(pushChannel));
			values.put("msgid", msgId);
			values.put("pushid", pushID);
			values.put("stat",state);
			values.put("thirdToken", thirdToken);
			long ret = db.insert("report_recv_msg_by_http",  null, values);
			if(ret < 0) {
				PushLog.getInstance().log("PushDBHelper.recordReportStatistics failed on saving msgid to db");
				return false;
			} else {
				PushLog.getInstance().log("PushDBHelper.recordReportStatistics successfully save msgid to db, msgid:" + msgId);
			}

			// Same newest-500 trim as in saveRecvMsg, applied to the report table.
			String sql = "delete from report_recv_msg_by_http where (select count(id) from report_recv_msg_by_http) > 500 and id in (select id from report_recv_msg_by_http order by id desc limit (select count(id) from report_recv_msg_by_http) offset 500)";
			db.execSQL(sql);

			return true;
		} catch(SQLiteException e) {
			PushLog.getInstance().log("PushDBHelper.recordReportStatistics, exception:" + e.getMessage());
		}		

		return false;
	}
	/**
	 * Deletes every report row matching both msgid and stat. The preceding query only decides
	 * which log line is written; the delete itself applies the same filter.
	 */
	public synchronized void clearReportStatistics(long msgId, long state){
		PushLog.getInstance().log("PushDBHelper.clearReportStatistics, msgid : " + msgId + ", state:" + state);
		Cursor cursor = null;

		try {
			SQLiteDatabase db = getWritableDatabase();
			if(db == null) {
				PushLog.getInstance().log("PushDBHelper.clearReportStatistics, db is null");
				return;
			}

			cursor = db.query("report_recv_msg_by_http", null, "msgid = " + msgId +" and stat = "+state, null, null, null, null);
			if(cursor.moveToNext()) {
				db.execSQL("delete from report_recv_msg_by_http where msgid = "+msgId+" and stat = "+state);
				PushLog.getInstance().log("PushDBHelper.clearReportStatistics, delete msg from db");
			}else{
				PushLog.getInstance().log("PushDBHelper.clearReportStatistics, db has no msg");
			}

		} catch(SQLiteException e) {
			PushLog.getInstance().log("PushDBHelper.clearReportStatistics, exception:" + e.getMessage());			

		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Collects report rows whose stat is not 0, as JSON objects with keys type, msgID, pushID,
	 * stat and thirdToken. Rows stay in the table; clearReportStatistics removes them.
	 */
	public synchronized JSONArray getUnReportedStatistics(){
		PushLog.getInstance().log("PushDBHelper.getUnReportedStatistics ");
		Cursor cursor = null;
		JSONArray paramArray = new JSONArray();
		JSONObject statObj = null;
		int statNum = 0;
		try {
			SQLiteDatabase db = getWritableDatabase();
			if(db == null) {
				PushLog.getInstance().log("PushDBHelper.getUnReportedStatistics , db is null");
			}
			String selectUnReportStat = "stat<>"+0;
			// The limit "0,10" means offset 0 and count 10, so each call returns at most ten rows,
			// in the order the query yields them.
			cursor = db.query("report_recv_msg_by_http", null, selectUnReportStat, null, null, null, null, "0,10");

			while(cursor.moveToNext()) {
				try {
					statObj = new JSONObject();
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					statObj.put("type",type);
					long msgID = cursor.getLong(cursor.getColumnIndex("msgid"));
					statObj.put("msgID",msgID);
					long pushID = cursor.getLong(cursor.getColumnIndex("pushid"));
					statObj.put("pushID",pushID);
					int stat = cursor.getInt(cursor.getColumnIndex("stat"));
					statObj.put("stat",stat);
					String thirdToken = cursor.getString(cursor.getColumnIndex("thirdToken"));
					statObj.put("thirdToken",thirdToken);
					paramArray.put(statObj);
					statNum ++;
				} catch (JSONException e) {
					e.printStackTrace();
					PushLog.getInstance().log("PushDBHelper.getUnReportedStatistics JSONException:" + e);
					// A JSON error stops the scan and returns the objects built so far, so a
					// partial array can come back without a SQLite error.
					return paramArray;
				}
			}
			PushLog.getInstance().log("PushDBHelper.getUnReportedStatistics size = "+ statNum);
		} catch(SQLiteException e) {
			PushLog.getInstance().log("PushDBHelper.getUnReportedStatistics exception:" + e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return paramArray;
	}
	/**
	 * Exact, case-sensitive matches map three channel names to 1, 2 and 128. Any other name gives
	 * -1, which makes recordReportStatistics return false.
	 */
	private int getPushType(String channel){

		if(channel.equals("Xiaomi"))
		{
			return 1;
		}
		else if(channel.equals("HUAWEI"))
		{
			return 2;
		}
		else if(channel.equals("FCM"))
		{
			return 128;
		}
		return -1;

	}
}
