/*
 * Plain stand-in for Flutter's StandardMessageCodec (not served): in this process the page's values
 * arrive as Java objects (maps, lists, strings, numbers), so nothing is encoded.
 */
package io.flutter.plugin.common;

public final class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
