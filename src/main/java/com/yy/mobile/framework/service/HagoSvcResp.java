/*
 * Carries the result of one athena call, typed by the nano protobuf message T. Its names echo the
 * request, and it also holds an exception on failure and a result id.
 */
package com.yy.mobile.framework.service;

import com.google.protobuf.nano.MessageNano;

/**
 * athena response
 */
public class HagoSvcResp<T extends MessageNano> {
    // athena的serviceName和functionName
    public String mFunctionName;
    public String mServerName;
    // 具体的protobuf协议
    public T mResp;
    // 错误信息
    public Exception mException;
    public int mResID;

    @Override
    public String toString() {
        // mException is not included in this string.
        return "HagoSvcResp{" +
                "mFunctionName='" + mFunctionName + '\'' +
                ", mServerName='" + mServerName + '\'' +
                ", mResp=" + mResp +
                ", mResID=" + mResID +
                '}';
    }
}
