/*
 * Routes global server broadcasts by function name to one of three decoders. Each decoder runs on
 * the io scheduler, and its result is delivered on the Android main thread. Enter and quit
 * broadcasts are handled only when msgType is 1, and their results are forwarded only when
 * roomType is 1. Chat messages are forwarded only when their roomId equals this dispatcher's
 * roomId.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.service.api.message.ServiceRequest

/**
 * @Description: 监听全局的服务端下行广播，内部快速过滤指定房间的广播，通过自定义的ViewModel，回调到上游
 */
class DownMsgDispatcher(private val viewModel: DownMsgViewModel,
                        private val msgType: Int,
                        private val roomId: String) {

    /**
     * Resolves to the runtime class's simple name, used as the tag for the quit-room logs.
     */
    private val logTag = javaClass.simpleName
    private val version = 1

    /**
     * with(event) makes funcName inside the lambda refer to the event's own funcName.
     */
    fun dispatch(event: ServiceRequest) = with(event) {
        invokeIfValid {
            // A function name not listed here is silently ignored. "rollbackChatMessageMsg" takes
            // the same path as a new message.
            when (funcName) {
                "quitRoomMsg" -> handleQuitRoom(event)
                "enterRoomMsg" -> handleEnterRoom(event)
                "sendChatMessageMsg", "rollbackChatMessageMsg" -> handleChatMessage(event)
            }
        }
    }

    /**
     * Runs the block only when both serverName and funcName are non-empty; otherwise the event is
     * dropped without logging.
     */
    private fun ServiceRequest.invokeIfValid(block: () -> Unit) {
        if (!TextUtils.isEmpty(this.serverName) && !TextUtils.isEmpty(this.funcName)) {
            block()
        }
    }

    /**
     * 只在 msgType == 1 时处理进房广播
     */
    private fun handleEnterRoom(event: ServiceRequest) {
        // For example, with msgType 2 an enterRoomMsg returns here and nothing is decoded.
        if(msgType != 1) {
            return
        }

        Observable.create(EnterRoomDecoder(event.message))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Enter events whose roomType is not 1 are decoded but never reach the view model.
                if (it.data.roomType == 1) {
                    viewModel.postEnterRoom(it.data)
                }

            }, EnterRoomErrorLogger::logError)
    }

    /**
     * 最终只处理目标房间的消息
     */
    private fun handleChatMessage(event: ServiceRequest) {
        Observable.create(ChatMessageDecoder(event.message))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Kotlin == compares the string contents, so a message for another room is decoded
                // and then discarded here.
                if (it.data.roomId == getRoomId2()) {
                    viewModel.postMessage(it.data)
                }
            }, ChatMessageErrorLogger::logError)
    }

    /**
     * msgType 不为 1 时只打日志，不处理退房广播
     */
    private fun handleQuitRoom(event: ServiceRequest) {
        // Unlike the enter path, quit events are logged before being ignored.
        if(msgType != 1) {
            tv.athena.klog.api.KLog.b(logTag,"quit room broadcast， type: $msgType")
            return
        }

        Observable.create(QuitRoomDecoder(event.message))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                tv.athena.klog.api.KLog.b(logTag, "quit room,uid:${it.data.uid}")
                // Every decoded quit is logged with its uid, but only roomType 1 is posted.
                if (it.data.roomType == 1) {
                    viewModel.postQuitRoom(it.data)
                }
            }, QuitRoomErrorLogger::logError)
    }

    /**
     * Returns the roomId given to the constructor; the chat handler uses it as its filter.
     */
    fun getRoomId2() = roomId
}
