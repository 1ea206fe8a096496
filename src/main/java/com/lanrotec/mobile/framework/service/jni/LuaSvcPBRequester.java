/*
 * Bridges JSON requests from native code to services and sends each reply back through the native
 * onResponse. sendRequest parses the JSON into a service name, function name and body, wraps them
 * in an SvcReqWrapper and hands it to sendMsg. sendMsg answers lanrotec requests from local
 * settings and sends the rest through ServiceManager. Every reply, whether local, remote, failed
 * or from a caught exception, is a ServiceResponse encoded by MessageCodec and tagged with the
 * caller's requestId and threadId.
 */
package com.lanrotec.mobile.framework.service.jni;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fentezo.hagotv.framework.env.EnvServiceSetting;
import com.lanrotec.mobile.framework.config.StatusCodes;
import com.lanrotec.mobile.framework.service.SvcReqWrapper;
import com.yy.service.proto.nano.svc.api.model.ChannelInfo;
import com.yy.service.proto.nano.svc.api.model.RequestPacket;

import tv.athena.auth.api.AuthStore;
import tv.athena.service.api.IMessageCallback;
import tv.athena.service.api.MessageResult;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.util.MessageCodec;

/** luaSvc通信器
 */
public class LuaSvcPBRequester {

    public static final String TAG = "LuaSvcPBRequester";
    /**
     * Created on the first getINSTANCE call and returned on every later one.
     */
    public static LuaSvcPBRequester INSTANCE;

    /** 构造实例
     */
    public static LuaSvcPBRequester getINSTANCE() {
        if (INSTANCE == null)
            INSTANCE = new LuaSvcPBRequester();
        return INSTANCE;
    }

    /** 请求发送
     */
    public void sendRequest(long requestId, long threadId, String reqJson) {
        Log.i(TAG, "sendRequest: {" + "requestId:" + requestId + "    threadId:" + threadId + "   reqJson"+reqJson);

        // A zero requestId or empty JSON returns at once, so the native caller never gets an
        // onResponse for that request.
        if (requestId == 0 || TextUtils.isEmpty(reqJson))
            return;
        try {
            // Any parse or dispatch exception is printed below and answered with an error
            // response through onResponse.
            LuaSvcRequest req = new Gson().fromJson(reqJson, LuaSvcRequest.class);
            SvcReqWrapper reqWrapper = new SvcReqWrapper();
            reqWrapper.serverName = req.getServiceName();
            // content and the function name are both set to the function name; content is the
            // value useRemoteService passes first to sendMessage.
            reqWrapper.content = req.getFunctionName();
            reqWrapper.setFuncName(req.getFunctionName());
            RequestPacket requestPacket = new RequestPacket();
            // The nested request object is serialized back into a JSON string to become the packet
            // body.
            requestPacket.body = new Gson().toJson(req.getReqJson());
            reqWrapper.runIfValid(requestPacket);
            sendMsg(reqWrapper, requestId, threadId);
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = String.valueOf(e.getMessage());
            // Both msg and responseData carry the exception text, and String.valueOf turns a null
            // message into the text null.
            onResponse(requestId, threadId, MessageCodec.encode(new ServiceResponse(StatusCodes.Companion.getErrorCode(), errorMsg, errorMsg)));
        }

    }

    private void sendMsg(final SvcReqWrapper requester, final long requestId, final long threadId) {
        // An invalid wrapper stops here without any onResponse call.
        if (requester.isValid()) {
            // serverName "lanrotec" is answered in-process and everything else goes remote. A null
            // serverName throws here, and sendRequest's catch swallows it.
            if (requester.serverName.equals("lanrotec")) {
                useLocalService(requester, requestId, threadId);
            } else {
                useRemoteService(requester, requestId, threadId);
            }
        }
    }

    /**
     * 使用本地的Service
     */
    private void useLocalService(SvcReqWrapper requester, long requestId, long threadId) {
        // Only these three names reply. Any other name under lanrotec gets no response, and a null
        // name throws from the switch.
        switch (requester.getFuncName()) {
            case "getAppId":
                // Local answers use StatusCodes' error code as their code and put a one-key JSON
                // object string in responseData, such as {"appId":"123"} for an app id of 123.
                onResponse(requestId, threadId,  MessageCodec.encode(new ServiceResponse(StatusCodes.Companion.getErrorCode(), "get AppId from local", "{\"appId\":\""+ Long.toString(EnvServiceSetting.INSTANCE.getAppId())+"\"}")));
                break;
            case "getUid":
                onResponse(requestId, threadId, MessageCodec.encode(new ServiceResponse(StatusCodes.Companion.getErrorCode(), "get uid from local", "{\"uid\":\""+ Long.toString(AuthStore.getUserId())+"\"}")));
                break;
            case "isTestServer":
                // Maps an env setting of 2 to 1 and any other value to 2, so a setting of 0
                // answers {"isTestServer":"2"}.
                long isTestServersFlag = EnvServiceSetting.INSTANCE.getEnvServiceSetting()==2?1:2;
                onResponse(requestId, threadId, MessageCodec.encode(new ServiceResponse(StatusCodes.Companion.getErrorCode(), "get isTestServer form local", "{\"isTestServer\":\""+ Long.toString(isTestServersFlag)+"\"}")));
                break;
        }
    }

    private void useRemoteService(final SvcReqWrapper requester, final long requestId, final long threadId) {
        Log.i(TAG, "sendRequest:" + "funcName:" + requester.getFuncName() + "," + "header:" + requester.headers );
        // The reply arrives later on one of the two callbacks below. Each of them encodes a
        // ServiceResponse and calls onResponse with the same requestId and threadId.
        tv.athena.service.api.ServiceManager.sendMessage(requester.content, requester.serverName, requester.getFuncName(),
                requester.getProtoInfo(), requester.headers, new IMessageCallback<ChannelInfo>() {

                    @Override
                    public void onMessageSuccess(MessageResult<ChannelInfo> result) {
                        Log.i(TAG, "luaService request success, funcName:" + result.getFuncName());
                        // The reply carries a code and data only, so the msg slot stays empty.
                        ServiceResponse serviceResponse = new ServiceResponse(result.getMessage().code, "", result.getMessage().data);
                        //进行响应
                        onResponse(requestId, threadId, MessageCodec.encode(serviceResponse));
                    }

                    @Override
                    public void onMessageFail(ServiceFailResult result, Exception e) {
                        Log.i(TAG, "luaService request fail,desc:" + result.getDescription());
                        // The failure description fills both msg and responseData, next to the
                        // framework's result code.
                        ServiceResponse serviceResponse = new ServiceResponse(result.getResultCode(), result.getDescription(), result.getDescription());
                        onResponse(requestId, threadId, MessageCodec.encode(serviceResponse));
                    }

                    @Override
                    public ChannelInfo get() {
                        return new ChannelInfo();
                    }
                });
    }

    /** 响应接口
     */
    public static native void onResponse(long requestId, long threadId,String json);

    /**
     * Reply shape encoded for the native side: a code, a msg text and a response data string. As
     * an inner class, each instance is tied to a LuaSvcPBRequester.
     */
    public class ServiceResponse {
        public int code;
        public String msg;
        public String responseData;

        public ServiceResponse() {

        }

        public ServiceResponse(int code, String msg, String responseData) {
            this.code = code;
            this.msg = msg;
            this.responseData = responseData;
        }
    }


}
