/*
 * Hosts a YouTubePlayerView inside a Flutter platform view and connects it to Dart through two
 * channels whose names include viewId. Construction wraps the player view in a LinearLayout and
 * registers player listeners. These listeners turn state, progress, error, quality and fullscreen
 * callbacks into maps pushed to the event sink. Construction also installs a method handler for
 * two pause requests. Events are silently dropped unless a Dart listener is attached, because
 * eventSink is only set between onListen and onCancel. Fullscreen moves the same player view into
 * a rotated dialog, and dismissing that dialog moves it back into the container.
 */
package com.lanrotec.androidyoutubeplayer

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.github.rongi.rotate_layout.layout.RotateLayout
import com.lanrotec.androidyoutubeplayer.AndroidYoutubePlugin as YoutubePlayerPlugin
import com.lanrotec.androidyoutubeplayer.fullscreen.ImmersiveModeHelper
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a.d
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a_2
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import tv.athena.klog.api.KLog

/**
 * viewId is appended to both channel names, so each instance gets its own event stream and method
 * handler on the shared messenger.
 */
class YoutubePlayerPlatformView(
    private val mContext: Context,
    private val viewId: Int,
    private val params: Map<String, Any>,
    private val messenger: BinaryMessenger
) : PlatformView {

    private val logTag = "YoutubeAndroidView"

    private val playerView = YouTubePlayerView(mContext)
    /**
     * Stays null until the ready callback stores it and becomes null again in dispose, so every
     * call through it is a safe call that does nothing outside that window.
     */
    private var player: a_2? = null
    private var ready = false
    private var feedId = ""
    /**
     * Starting at -1 makes the first progress callback always differ in whole seconds: for example
     * -1f.toInt() is -1 and 0.3f.toInt() is 0.
     */
    private var lastSecond = -1f
    private var duration = 0f
    /**
     * Latest reported position, reused as the "position" of playerPlaying and playerPaused events.
     */
    private var currentSecond = 0f
    private var container: LinearLayout? = null
    private var eventSink: EventChannel.EventSink? = null
    private var fullscreenListener: ImmersiveModeHelper? = null
    private var fullscreenDialog: Dialog? = null

    /**
     * Mirrors the last PLAYING or PAUSED state seen and decides whether a pause request reaches
     * the player.
     */
    private var paused = false
    private var disposed = false

    /**
     * registerLifecycle runs first, so construction fails at once if the registrar's activity is
     * not an AppCompatActivity.
     */
    init {
        registerLifecycle()
        fullscreenListener = ImmersiveModeHelper(YoutubePlayerPlugin.registrar?.activity())
        // The cast throws if params has no "feedId" entry or if its value is not a String.
        feedId = params["feedId"] as String
        KLog.log(logTag, "init")
        // This container is what getView hands to Flutter and what exitFullScreen puts the player
        // view back into.
        container = LinearLayout(YoutubePlayerPlugin.registrar?.context())
        //创建YouTubePlayerView并追加至container
        container?.addView(
            playerView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        playerView.playerUiController.f(false)

        //Youtube播放状态监听事件
        playerView.a(object : com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a.a() {
            // Marks the view ready, keeps the player reference and passes feedId with 0F to it, so
            // the player is unusable from Dart until this callback fires.
            override fun a(youTubePlayer: a_2) {
                ready = true
                KLog.log(logTag, "onReady: $feedId")
                player = youTubePlayer
                //加载已经准备好的视频
                player?.a(feedId, 0F)
            }

            override fun b(youTubePlayer: a_2) {
                super.b(youTubePlayer)
                KLog.log(logTag, "onApiChange")
            }

            //播放状态变化
            override fun a(youTubePlayer: a_2, state: PlayerConstants.PlayerState) {
                super.a(youTubePlayer, state)
                KLog.log(logTag, "onStateChange: $state" + " feedId: $feedId")
                // PLAYING and PAUSED update paused and emit an event with currentSecond; ENDED
                // passes 0F to the player and emits nothing; all other states are only logged.
                when (state) {
                    PlayerConstants.PlayerState.PLAYING -> {
                        paused = false
                        val eventData = LinkedHashMap<String, Any>()
                        eventData["event"] = "playerPlaying"
                        eventData["position"] = currentSecond
                        eventSink?.success(eventData)
                    }
                    PlayerConstants.PlayerState.PAUSED -> {
                        paused = true
                        val eventData = LinkedHashMap<String, Any>()
                        eventData["event"] = "playerPaused"
                        eventData["position"] = currentSecond
                        eventSink?.success(eventData)
                    }
                    PlayerConstants.PlayerState.ENDED -> {
                        //播放结束，将播放进度设置为0
                        KLog.log(logTag, "player ended, seek 0")
                        player?.a(0F)
                    }
                    else -> {}
                }
            }

            //播放错误
            override fun a(youTubePlayer: a_2, error: PlayerConstants.PlayerError) {
                super.a(youTubePlayer, error)
                // After dispose the UI controller is left alone, but the error event is still sent
                // if a sink remains.
                if (!disposed) {
                    playerView.playerUiController.a(false)
                }
                val eventData = LinkedHashMap<String, Any>()
                eventData["event"] = "onError"
                eventData["description"] = error.name
                eventSink?.success(eventData)
                KLog.log(logTag, "onError: $error")
            }

            //视频信息获取
            override fun a(youTubePlayer: a_2, videoId: String) {
                super.a(youTubePlayer, videoId)
                KLog.log(logTag, "onVideoId: $videoId")
            }

            //视频已播放的进度时间获取
            override fun a(youTubePlayer: a_2, second: Float) {
                super.a(youTubePlayer, second)
                currentSecond = second
                //只在整数秒变化时发送进度
                if (second.toInt() != lastSecond.toInt()) {
                    lastSecond = second
                    val eventData = LinkedHashMap<String, Any>()
                    eventData["event"] = "onProgress"
                    eventData["second"] = second
                    eventData["duration"] = duration
                    eventSink?.success(eventData)
                }
            }

            //视频时长获取
            override fun b(youTubePlayer: a_2, duration: Float) {
                super.b(youTubePlayer, duration)
                // The qualified this is needed because the parameter shadows the field.
                this@YoutubePlayerPlatformView.duration = duration
                KLog.log(logTag, "onVideoDuration: $duration")
            }

            //视频播放质量变化
            override fun a(youTubePlayer: a_2, playbackQuality: PlayerConstants.PlaybackQuality) {
                super.a(youTubePlayer, playbackQuality)
                KLog.log(logTag, "onPlaybackQualityChange: $playbackQuality")
                val eventData = LinkedHashMap<String, Any>()
                eventData["event"] = "onPlaybackQuality"
                eventData["quality"] = playbackQuality.toString()
                eventSink?.success(eventData)
            }
        } as d)

        // The first callback builds the fullscreen dialog before reporting true. The second
        // dismisses the dialog, whose dismiss listener runs exitFullScreen, then reports false. If
        // no dialog exists, the false event is still sent.
        playerView.a(object : com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a.c {
            override fun a() {
                //进入全屏
                enterFullScreen()
                val eventData = LinkedHashMap<String, Any>()
                eventData["event"] = "onFullScreenChange"
                eventData["isEnterFullScreen"] = true
                eventSink?.success(eventData)
            }

            override fun b() {
                //退出全屏
                fullscreenDialog?.dismiss()
                val eventData = LinkedHashMap<String, Any>()
                eventData["event"] = "onFullScreenChange"
                eventData["isEnterFullScreen"] = false
                eventSink?.success(eventData)
            }
        })

        // For viewId 3 the name becomes "android_youtube_event_channel3"; dispose rebuilds exactly
        // this name to unregister.
        EventChannel(
            messenger,
            ("android_youtube_event_channel$viewId")
        )
            .setStreamHandler(object : EventChannel.StreamHandler {

                override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink) {
                    this@YoutubePlayerPlatformView.eventSink = eventSink
                }

                override fun onCancel(arguments: Any?) {
                    this@YoutubePlayerPlatformView.eventSink = null
                }
            })

        //创建平台回话
        MethodChannel(
            messenger,
            ("youtube_android_player$viewId")
        )
            .setMethodCallHandler(object : MethodChannel.MethodCallHandler {
                // Only "pauseByStateChange" and "pause" are handled. Anything else gets
                // notImplemented and returns before the shared success(null).
                override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
                    KLog.log(logTag, "MethodChannel, method: ${methodCall.method} feedId: $feedId")
                    //如果需要通过State改变状态则只调用一次暂停
                    if (methodCall.method == "pauseByStateChange") {
                        KLog.log(logTag, "playPaused: $paused  feedId: $feedId")
                        if (!paused) {
                            pauseFromStateChange()
                        } else {
                            val eventData = LinkedHashMap<String, Any>()
                            eventData["event"] = "playerPaused"
                            eventData["position"] = currentSecond
                            eventSink?.success(eventData)
                        }
                    } else if (methodCall.method == "pause") {
                        KLog.log(logTag, "playPaused: $paused  feedId: $feedId")
                        if (!paused) {
                            player?.b()
                        } else {
                            val eventData = LinkedHashMap<String, Any>()
                            eventData["event"] = "playerPaused"
                            eventData["position"] = currentSecond
                            eventSink?.success(eventData)
                        }
                    } else {
                        result.notImplemented()
                        return
                    }
                    result.success(null)
                }
            })
    }

    /**
     * Detaches the player view first, because a view can have only one parent and adding it to the
     * RotateLayout would otherwise throw. It then shows it in a transparent, full-size,
     * FLAG_FULLSCREEN dialog and asks the helper to hide views.
     */
    fun enterFullScreen() {
        KLog.log(logTag, "enterFullScreen")
        (playerView.parent as ViewGroup?)?.removeView(playerView)

        KLog.log(logTag, YoutubePlayerPlugin.registrar?.activity().toString())

        fullscreenDialog = Dialog(YoutubePlayerPlugin.registrar?.activity())

        val rotateLayout = RotateLayout(YoutubePlayerPlugin.registrar?.context())
        rotateLayout.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // Turns the player a quarter turn inside the dialog; this method leaves the activity's
        // requested orientation unchanged.
        rotateLayout.angle = 270
        rotateLayout.addView(playerView)

        fullscreenDialog?.setContentView(
            rotateLayout,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        fullscreenDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        fullscreenDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        fullscreenDialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Every dismissal, including the back key and the exit callback, restores the inline
        // layout through exitFullScreen.
        fullscreenDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                exitFullScreen()
            }
        })
        fullscreenDialog?.show()
        fullscreenListener?.hideViews()
    }

    /**
     * Detaches the player from the rotate layout. When playerView.b() returns true, it restores
     * the hidden views and calls playerView.a(). It then forces portrait, re-adds the player to
     * the container at match_parent size (init used wrap_content) and calls player.a().
     */
    private fun exitFullScreen() {
        KLog.log(logTag, "exitFullScreen")
        (playerView.parent as ViewGroup?)?.removeView(playerView)
        if (playerView.b()) {
            fullscreenListener?.showViews()
            playerView.a()
        }
        YoutubePlayerPlugin.registrar?.activity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        container?.addView(
            playerView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        player?.a()
    }

    /**
     * 注册生命周期
     */
    fun registerLifecycle() {
        // A null or non-AppCompat activity makes the cast throw. Registering playerView as an
        // observer ties it to the activity's lifecycle until dispose removes it.
        val activity = YoutubePlayerPlugin.registrar?.activity()
        (activity as AppCompatActivity).lifecycle.addObserver(playerView)
    }

    override fun getView(): View {
        KLog.log(logTag, "getView: $feedId")
        // container is assigned during construction, so the non-null assertion holds for any
        // constructed instance.
        return container!!
    }

    /**
     * The disposed flag makes repeated calls return early. Teardown removes the lifecycle
     * observer, clears both channel handlers, drops the player reference and finally releases the
     * view.
     */
    override fun dispose() {
        KLog.log(logTag, "has disposed: $disposed, feedId: $feedId")
        if (disposed) {
            return
        }
        disposed = true
        (YoutubePlayerPlugin.registrar?.activity() as? AppCompatActivity)?.lifecycle?.removeObserver(playerView)
        // A new channel object with the same name clears the handler, since the messenger keys
        // handlers by channel name.
        EventChannel(messenger, ("android_youtube_event_channel$viewId")).setStreamHandler(null)
        MethodChannel(messenger, ("youtube_android_player$viewId")).setMethodCallHandler(null)
        player = null
        playerView.release()
    }

    /**
     * 通过State改变状态
     */
    fun pauseFromStateChange() {
        // Before the ready callback the player is null, so nothing is called and no
        // "playerPausing" event is sent, yet the method call still reports success.
        KLog.log(logTag, "pauseByStateChange, feedId: $feedId, is player null: ${player == null}")
        if (player != null) {
            player?.b()
            val eventData = LinkedHashMap<String, Any>()
            eventData["event"] = "playerPausing"
            eventSink?.success(eventData)
        }
    }
}
