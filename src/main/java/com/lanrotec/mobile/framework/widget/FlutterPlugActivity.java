/*
 * Hosts a Flutter screen and bridges it to native services. onCreate registers the generated
 * plugins, then the "luakit", "mosloger" and "mosnative" method channels, each routed to its own
 * handler. It also registers an event channel whose sink is kept in eventSink while Flutter
 * listens. onPause and onResume push "EnterBackground" and "EnterForeground" through that sink.
 * setContentView wraps the Flutter view in a frame that also holds a hidden black overlay.
 */
package com.lanrotec.mobile.framework.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.common.luakit.ILuaCallback;
import com.common.luakit.LuaHelper;
import com.fentezo.hagotv.framework.file.MediaFileUtils;
import com.lanrotec.mobile.framework.util.HiidoUtils;
import com.lanrotec.mobile.framework.util.ShareHelper;
import com.lanrotec.mobile.framework.util.ToastUtils;
import com.yy.hiidostatis.inner.util.ArdUtil;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.Map;

import tv.athena.auth.api.AuthManager;
import tv.athena.auth.api.AuthStore;
import tv.athena.core.axis.AxisCenter;
import tv.athena.hiido.api.IHiidoService;
import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;

public class FlutterPlugActivity extends FlutterActivity {
    /**
     * Set in onListen and cleared in onCancel, so null means no Flutter listener; each sender
     * checks for null before using it.
     */
    public EventChannel.EventSink eventSink = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneratedPluginRegistrant.registerWith(this);

        // Each channel is bound to the same Flutter view, so Dart code tells them apart only by
        // name.
        new MethodChannel(getFlutterView(), "luakit").setMethodCallHandler(this::handleLuaCall);
        new MethodChannel(getFlutterView(), "mosloger").setMethodCallHandler(this::handleLogCall);
        new MethodChannel(getFlutterView(), "mosnative").setMethodCallHandler(this::handleNativeCall);
        new EventChannel(getFlutterView(), "com.lanrotec.app/native_post").setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        eventSink = events;
                    }

                    @Override
                    public void onCancel(Object arguments) {
                        eventSink = null;
                    }
                });
    }

    /**
     * Only "callLuaFunction" is handled. Its result is completed later from the Lua callback
     * rather than in this call.
     */
    private void handleLuaCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("callLuaFunction")) {
            callLuaFunction(call, result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Every known method completes the result. Unknown methods are reported as not implemented.
     */
    private void handleLogCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success(ArdUtil.getVersionName(this));
        } else if (call.method.equals("debug")) {
            String tag = call.argument("key");
            // The tag comes from the "key" argument. The message is converted with toString, so a
            // non-string value is logged as its text form.
            String msg = call.argument("msg").toString();
            KLog.debug(tag, msg);
            result.success(null);
        } else if (call.method.equals("error")) {
            String tag = call.argument("key");
            String msg = call.argument("msg").toString();
            // Passes null as the throwable, so only the tag and message are logged.
            KLog.error(tag, msg, null);
            result.success(null);
        } else if (call.method.equals("info")) {
            String tag = call.argument("key");
            String msg = call.argument("msg").toString();
            KLog.info(tag, msg);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    private void handleNativeCall(MethodCall call, MethodChannel.Result result) {
        final String methodName = call.method;
        switch (methodName) {
            case "backToNative":
                // finish only schedules the activity to close, so the reply below is still
                // delivered.
                finish();
                result.success("success");
                break;
            case "nativeToast":
                // Flutter sends a string map, and the toast text is read from its "toast" key.
                final Map<String, String> params = call.argument("params");
                ToastUtils.showToastText(params.get("toast"));
                result.success("success");
                break;
            // The two share cases reply once the share has been started.
            case "nativeShareImg":
                Map<String, Object> imgParam = call.argument("params");
                shareImage(imgParam);
                result.success("success");
                break;
            case "nativeShare":
                Map<String, Object> shareParams = call.argument("params");
                shareText(shareParams);
                result.success("success");
                break;
            case "getTokenAndUid":
                // The reply is a query string: uid 42 and token "abc" give "?uid=42&token=abc".
                String token = AuthManager.getTokenForApp("");
                long uid = AuthStore.getUserId();
                String uidAndToken = "?uid=" + String.valueOf(uid) + "&token=" + token;
                result.success(uidAndToken);
                break;
            // These names are accepted but do nothing, and reply with null.
            case "defaultRouteName":
            case "flutterViewJumpTo":
                result.success(null);
                break;
            case "feedback":
                String feedbackContent = call.argument("content");
                // Opens the "/setting/feedback" route through ARouter, passing the Flutter
                // "content" argument as "additionalContent".
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/setting/feedback")
                        .withString("additionalContent", feedbackContent)
                        .navigation();
                result.success("success");
                break;
            case "getNetworkType":
                String netStatus = NetworkUtils.getNetworkState(this);
                result.success(netStatus);
                break;
            case "hiidoReport":
                Map<String, Object> hiidoParam = call.argument("params");
                // The params map is expected to hold "eventId" and "eventLabel" strings plus a
                // string map under "property". These are cast without checks, so a different type
                // throws ClassCastException.
                Map<String, String> property = (Map<String, String>) hiidoParam.get("property");
                String eventId = (String) hiidoParam.get("eventId");
                String eventLabel = (String) hiidoParam.get("eventLabel");

                KLog.info("hiidoReport", "eventId: " + eventId + " label: " + eventLabel);

                HiidoUtils.reportEventWithMap(eventId, eventLabel, property);
                result.success("success");
                break;
            case "getHdid":
                // The device id comes from the IHiidoService that AxisCenter resolves, and it is
                // returned as it is.
                result.success(
                        AxisCenter.Companion.getService(IHiidoService.class).getHdid());
                break;
            default:
                result.notImplemented();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle changes are reported only while Flutter is listening; with no listener, the
        // event is dropped.
        if (eventSink != null)
            eventSink.success("EnterBackground");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (eventSink != null)
            eventSink.success("EnterForeground");
    }

    @Override
    public void setContentView(View view) {
        // The Flutter view is added first and the mask second, so the mask is drawn above it. The
        // mask starts INVISIBLE, and no field keeps it, so nothing in this class shows it later.
        FrameLayout root = new FrameLayout(this);
        root.addView(view);

        FrameLayout mask = new FrameLayout(this);
        mask.setBackgroundColor(Color.BLACK);
        mask.setVisibility(View.INVISIBLE);

        root.addView(mask);
        super.setContentView(root);
    }

    /**
     * Shares only when "uri" is non-empty. The uri is sent as text, with "desc" as its subject and
     * "分享到" as the chooser title.
     */
    private void shareText(Map<String, Object> params) {
        String shareApp = (String) params.get("uri");
        String shareSubject = (String) params.get("desc");
        byte[] bytes = (byte[]) params.get("img");

        if (!TextUtils.isEmpty(shareApp)) {
            ShareHelper.INSTANCE.shareText(this, shareApp, shareSubject, "分享到");
        }
    }

    /**
     * Decodes the "img" bytes into a Bitmap, saves it to a cache file through MediaFileUtils, and
     * shares that file's path. Any exception, including a missing "img" entry, is logged and
     * swallowed, so the channel still replies "success".
     */
    private void shareImage(Map<String, Object> params) {
        try {
            byte[] bytes = (byte[]) params.get("img");
            if (bytes.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                //Note: save bitmap to cache file
                String filePath = MediaFileUtils.saveBitmapForShare(getBaseContext(), bitmap, "sharedImgFromFlutter");
                ShareHelper.INSTANCE.sharePicture(this, filePath);
            }
        } catch (Exception e) {
            KLog.error("FlutterPlugActivity", "sharedImagFromFlutter", e);
        }
    }

    /**
     * Reads moduleName, methodName and an optional params map from the call. The Flutter result is
     * completed inside the Lua callback with the returned object's toString.
     */
    private void callLuaFunction(MethodCall call, MethodChannel.Result result) {
        final String moduleName = call.argument("moduleName");
        final String methodName = call.argument("methodName");
        KLog.info("moduleName", moduleName);
        KLog.info("methodName", methodName);
        final Map<String, Object> param = call.argument("params");

        // A non-null params map selects the overload that forwards it; otherwise the overload
        // without params is called.
        if (param != null) {
            LuaHelper.callLuaFunction(moduleName, methodName, param, new ILuaCallback() {
                @Override
                public void onResult(Object o) {
                    KLog.info("Lua request ,method:" + methodName + ",result:", o.toString());
                    result.success(o.toString());
                }
            });
        } else {
            LuaHelper.callLuaFunction(moduleName, methodName, new ILuaCallback() {
                @Override
                public void onResult(Object o) {
                    KLog.info("Lua request ,method:" + methodName + ",result:", o.toString());
                    result.success(o.toString());
                }
            });
        }
    }
}
