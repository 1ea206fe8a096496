/*
 * Process-wide singleton that keeps one token callback; each setTokenCallback replaces the
 * previous one, and getTokenCallback returns null until one is set.
 */
package com.yy.pushsvc.receiver;

import com.yy.pushsvc.YYPush;

public class TokenCallbackHolder {
	private static final TokenCallbackHolder sInstance = new TokenCallbackHolder();
	public static TokenCallbackHolder getInstance() { return sInstance; }
	private TokenCallbackHolder(){}
	public void setTokenCallback(YYPush.IYYPushTokenCallback cb) { tokenCallback = cb; }
	public YYPush.IYYPushTokenCallback getTokenCallback() {return tokenCallback;}
	
	private YYPush.IYYPushTokenCallback tokenCallback;
}
