/*
 * Singleton front end that stores the given callback in TokenCallbackHolder, replacing any earlier
 * one, and always reports SUCCESS; a null callback is stored as is.
 */
package com.yy.pushsvc.receiver;

import com.yy.pushsvc.YYPush;

public class TokenCallbackRegistrar {
	private static final TokenCallbackRegistrar sInstance = new TokenCallbackRegistrar();
	public static TokenCallbackRegistrar getInstance() {return sInstance;}
	private TokenCallbackRegistrar() {}

	public YYPushKitErrorCodes registerTokenCallback(YYPush.IYYPushTokenCallback cb) {
		TokenCallbackHolder holder = TokenCallbackHolder.getInstance();
		holder.setTokenCallback(cb);
		return YYPushKitErrorCodes.SUCCESS;
	}
}
