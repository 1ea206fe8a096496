/*
 * Tracks the first registration result for each third-party token type and reports it once. It
 * also reports a failure for any watched type that still has no result 20 s after
 * startTimeoutCheck. Three lookup tables map a type name to its event id, to its counter state key
 * and to the state value sent on timeout.
 */
package com.yy.pushsvc.http;

import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TokenRegisterState {
	private static final TokenRegisterState instance = new TokenRegisterState();
	public HashMap<String, String> eventIdByType = new HashMap<String, String>();
	public HashMap<String, String> scodeByType = new HashMap<String, String>();

	/**
	 * First result per type; later results for the same type are ignored.
	 */
	private ConcurrentHashMap<String, Boolean> registeredTokens = new ConcurrentHashMap<String, Boolean>();

	/**
	 * Types watched by the timeout check; entries are added and never removed, so each later check
	 * looks at them again.
	 */
	private ConcurrentHashMap<String, Boolean> needCheckTypes = new ConcurrentHashMap<String, Boolean>();

	public ConcurrentHashMap<String, String> stateKeyByType = new ConcurrentHashMap<String, String>();

	/**
	 * 5 * 4 * 1000 = 20000 ms.
	 */
	private long timeoutMillis = 5 * 4 * 1000L;

	public static TokenRegisterState getInstance() {
		return instance;
	}

	private TokenRegisterState() {
		eventIdByType.put("Xiaomi", "XiaomiTokenResEventId");
		eventIdByType
				.put("HUAWEI", "HuaweiTokenResEventId");
		eventIdByType.put("FCM", "FcmTokenResEventId");
		scodeByType.put("Xiaomi", "320");
		scodeByType.put("HUAWEI", "420");
		scodeByType.put("FCM", "520");

		stateKeyByType.put("HUAWEI", "Hwtokenstate");
		stateKeyByType.put("Xiaomi", "Mitokenstate");
		stateKeyByType.put("FCM", "Fcmtokenstate");
	}

	/**
	 * Synchronized so that two results for one type cannot both pass the check and both be
	 * reported.
	 */
	public synchronized void addRegisterTokenState(String tokenType, Boolean result, String code, String msg, String stateValue) {
		PushLog.getInstance().log("TokenRegisterState.addRegisterTokenState, type = " + tokenType);
		if (!registeredTokens.containsKey(tokenType)) {
			registeredTokens.put(tokenType, result);
			if (result) {
				PushReporter.getInstance().reportSuccess(TokenStore.getInstance().getLastReportTime(), eventIdByType.get(tokenType), TokenStore.getInstance().getToken());
			} else {
				PushReporter.getInstance().reportFailure(TokenStore.getInstance().getLastReportTime(), eventIdByType.get(tokenType), code, msg, TokenStore.getInstance().getToken());
			}
			PushReporter.getInstance().reportReturnCode(stateKeyByType.get(tokenType), stateValue);
		}
	}

	public void startTimeoutCheck(Set<String> needCheckTypes) {
		for (final String type : needCheckTypes) {
			this.needCheckTypes.put(type, true);
		}
		// A fresh timer for each call; it is cancelled after its one run so its thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkTimeout();
				timer.cancel();
			}
		}, timeoutMillis);
	}

	private void checkTimeout() {
		PushLog.getInstance().log(
				"TokenRegisterState.checkTimeout m_registerTokenMap.size = " + 
				registeredTokens.size() + ", m_needCheckMode.size = " + 
				needCheckTypes.size());
		for (Map.Entry<String, Boolean> entry : needCheckTypes.entrySet()) {
			// A type still without a result gets a failure with code 0 and its table value as the
			// state, e.g. HUAWEI reports 420 under Hwtokenstate.
			if (!registeredTokens.containsKey(entry.getKey())) {
				PushReporter.getInstance().reportFailure(TokenStore.getInstance().getLastReportTime(), eventIdByType.get(entry.getKey()), "0", null, TokenStore.getInstance().getToken());
				PushReporter.getInstance().reportReturnCode(stateKeyByType.get(entry.getKey()), scodeByType.get(entry.getKey()));
			}
			
		}
	}
}
