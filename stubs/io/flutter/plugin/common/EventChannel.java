/*
 * Plain stand-in for Flutter's EventChannel (not served): a named event stream on a FlutterView
 * that keeps its handler. No Dart listens, so the handler is never called.
 */
package io.flutter.plugin.common;

import io.flutter.view.FlutterView;

public final class EventChannel {
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    private final String name;
    private StreamHandler handler;

    public EventChannel(FlutterView view, String name) {
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        this.handler = handler;
    }
}
