/* Plain stand-in for Flutter's MessageCodec (not served): the codec a platform view's arguments come in. */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
