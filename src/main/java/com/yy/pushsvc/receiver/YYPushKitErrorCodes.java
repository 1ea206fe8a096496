package com.yy.pushsvc.receiver;

/**
 * What a push SDK request returns at once: accepted, refused while the same request is still
 * running, or refused for a bad argument. The server's answer comes later by broadcast.
 */
public enum YYPushKitErrorCodes {
	SUCCESS,
	ON_PENDING,
	PARAM_ERROR
}
