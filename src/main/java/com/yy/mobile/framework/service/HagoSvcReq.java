/*
 * Holds one request for the athena service layer: server and function names, a nano protobuf
 * payload, a content string and client headers, plus timeout and retry fields. checkParam covers
 * the three fields that the send path cannot do without.
 */
package com.yy.mobile.framework.service;

import com.google.protobuf.nano.MessageNano;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *基于athena service的请求体
 */
public class HagoSvcReq {

    // athena的req content
    public String mContent = "";

    // athena的serviceName和functionName
    public String mFunctionName;
    public String mServerName;
    // 具体的protobuf协议
    public MessageNano mReqParam;
    // client headers
    public Map<String, String> mClientHeaders;
    // 这个请求的超时时间
    public int mTimeoutTime;
    // 重试次数
    public ArrayList<Integer> retryArray = new ArrayList<>();

    // 构造函数
    public HagoSvcReq() {
        // Headers start as an empty map, so callers can put entries without a null check.
        mClientHeaders = new HashMap<String, String>();
        retryArray.add(3);
        retryArray.add(3);
        retryArray.add(3);
    }


    /**
     * Only the two names and the payload are checked. An empty mContent or an empty header map
     * still passes.
     */
    public boolean checkParam() {
        return  (this.mServerName != null &&  this.mFunctionName != null && this.mReqParam != null);
    }

    @Override
    public String toString() {
        return "HagoSvcReq{" +
                "mContent='" + mContent + '\'' +
                ", mFunctionName='" + mFunctionName + '\'' +
                ", mServerName='" + mServerName + '\'' +
                ", mReqParam=" + mReqParam +
                '}';
    }
}
