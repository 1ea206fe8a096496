/*
 * Plain stand-in for Flutter's BinaryMessenger (the engine's channel to the Dart page, not served):
 * it keeps each channel's handler under its name, so that a call the page makes on a channel reaches
 * the handler the app set, and its answer comes back to the page.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);

    Object getMessageHandler(String channel);
}
