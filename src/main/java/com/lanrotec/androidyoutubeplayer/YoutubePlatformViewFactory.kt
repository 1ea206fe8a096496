/*
 * Creates a YoutubePlayerPlatformView for each Flutter platform view request and passes the shared
 * messenger along. Creation args are decoded with StandardMessageCodec and cast to a string map,
 * so a null context or null args throws.
 */
package com.lanrotec.androidyoutubeplayer

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class YoutubePlatformViewFactory(private val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    private val logTag = javaClass.simpleName
    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView = YoutubePlayerPlatformView(context!!, viewId, args as Map<String, Any>, messenger)

}
