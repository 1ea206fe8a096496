/*
 * Plain stand-in for Flutter's MethodChannel (not served): a named channel on a FlutterView that
 * keeps its handler. No Dart runs, so the handler is never called.
 */
package io.flutter.plugin.common;

import io.flutter.view.FlutterView;

public final class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final String name;
    private MethodCallHandler handler;

    public MethodChannel(FlutterView view, String name) {
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }
}
