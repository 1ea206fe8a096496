/*
 * Routes incoming channel messages to ChannelsDownMsgViewModel by their funcName: onDownEvent
 * takes ServiceRequest events and onUnicastEvent takes ServiceRawRequest events. Every handler
 * wraps the message bytes in the matching MsgSubscriber inside Observable.create, parses them on
 * the io scheduler and runs its result callback on the Android main thread, where it posts to the
 * view model. Parse failures go to the matching error consumer, which only logs. Some handlers
 * reshape the data first (channel conversion, photo URL prefixing, room id lists), and
 * handleUserIndex filters through the userIds list that this dispatcher keeps.
 */
package com.lanrotec.mobile.home.viewmodel

import android.text.TextUtils
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.home.api.MSChannelInfo
import com.lanrotec.mobile.home.bean.PBDownAddCountMsg
import com.lanrotec.mobile.home.bean.PBDownDeleteChannel
import com.lanrotec.mobile.home.bean.PBDownEnterRoomUnicast
import com.lanrotec.mobile.home.bean.PBDownQuitChannel
import com.lanrotec.mobile.home.bean.PBDownReadRoomAllMsg
import com.lanrotec.mobile.home.bean.PBDownSubChannel
import com.lanrotec.mobile.home.bean.PBDownUpdateChannel
import com.lanrotec.mobile.home.bean.PBDownUserIndexMsg
import com.yy.platform.baseservice.YYServiceCore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.auth.api.AuthStore
import tv.athena.klog.api.KLog
import tv.athena.service.api.message.ServiceRawRequest
import tv.athena.service.api.message.ServiceRequest

/**
 * Down msg dispatcher
 * Handle down msgs and unicast msgs
 * Dispatch them to the viewmodel
 */
class ChannelsDownMsgDispatcher(val viewModel: ChannelsDownMsgViewModel) {
    /**
     * Log tag for failures caught inside handleEnterRoom; it is the runtime class's simple name.
     */
    private val tag = javaClass.simpleName
    /**
     * Holds the uids seen with evnetType 8 and not yet removed by evnetType 9. Only
     * handleUserIndex's result callback reads or writes it, and that callback runs on the main
     * thread, so no locking is used.
     */
    private val userIds = mutableListOf<Long>()
    /**
     * Dispatch down msg by its function name
     * @param event request which wraps the msg
     */
    fun onDownEvent(event: ServiceRequest) {
        // Events missing either a server name or a function name are dropped without logging;
        // serverName is only checked and is not used to pick a handler.
        if (TextUtils.isEmpty(event.serverName) || TextUtils.isEmpty(event.funcName)) {
            return
        }

        // Matching uses only funcName and is exact; any name not listed falls to the empty else
        // branch and is ignored.
        when (event.funcName) {
            "subChannelMsg" -> handleSubChannel(event)

            "updateChannel" -> handleUpdateChannel(event)

            "sendChatMessageAddCountMsg" -> handleAddCount(event)

            "userIndexMsg" -> handleUserIndex(event)

            "deleteChannel" -> handleDeleteChannel(event)

            "quitChannelMsg" -> handleQuitChannel(event)

            else -> {}
        }
    }

    /**
     * Dispatch unicast msg by its function name
     * @param event raw request which wraps the msg
     */
    fun onUnicastEvent(event: ServiceRawRequest) {
        // This is the same guard as in onDownEvent: an empty serverName or funcName ends
        // processing silently.
        if (TextUtils.isEmpty(event.serverName) || TextUtils.isEmpty(event.funcName)) {
            return
        }

        // Unicast names are routed apart from down names, so subChannelMsg reaches postSubChannel
        // while subChannelUnicast reaches postSubChannelUpdate, and the quit messages split the
        // same way.
        when (event.funcName) {
            "enterRoomUnicast" -> handleEnterRoom(event)

            "setReadUnicast" -> handleReadRoomAll(event)

            "subChannelUnicast" -> handleSubChannelUnicast(event)

            "quitChannelUnicast" -> handleQuitChannelUnicast(event)

            "createChannelUnicast" -> handleCreateChannel(event)

            else -> {}
        }
    }

    private fun handleUpdateChannel(event: ServiceRequest) {
        val byteArray = event.message
        Observable.create(UpdateChannelMsgSubscriber<DownMsgWrapper<PBDownUpdateChannel>>(byteArray))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The parsed PBDownUpdateChannel is converted to the view model's channel type
                    // and posted through postChannelAdded.
                    val channelInfo = it.data.convert2MSChannelInfo()
                    viewModel.postChannelAdded(channelInfo)
                }, UpdateChannelErrorConsumer)
    }

    private fun handleDeleteChannel(event: ServiceRequest) {
        val byteArray = event.message
        Observable.create(DeleteChannelMsgSubscriber<DownMsgWrapper<PBDownDeleteChannel>>(byteArray))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Deletion data goes through the same conversion as update data before
                    // postChannelRemoved.
                    val channelInfo = it.data.convert2MSChannelInfo()
                    viewModel.postChannelRemoved(channelInfo)
                }, DeleteChannelErrorConsumer)
    }

    private fun handleCreateChannel(event: ServiceRawRequest) {
        val byteArray = event.message
        Observable.create(CreateChannelMsgSubscriber<DownMsgWrapper<MSChannelInfo>>(byteArray))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // createChannelUnicast already carries an MSChannelInfo, so no conversion is
                    // needed; the object is changed in place before it is posted.
                    val channelInfo = it.data
                    // Text and voice room ids, when present, are appended to their lists without
                    // checking whether they are already there.
                    channelInfo.textRoomInfo?.roomId?.let { room -> channelInfo.txtRoomList.add(room) }
                    channelInfo.voiceRoomInfo?.roomId?.let { room -> channelInfo.voiceRoomList.add(room) }
                    if (channelInfo.photoURL.length > 4) {
                        val protocol = channelInfo.photoURL.substring(0, 4)
                        if (protocol != "http") {
                            channelInfo.photoURL = "http://" + channelInfo.photoURL
                        }
                    }
                    viewModel.postChannelUpdated(channelInfo)
                }, CreateChannelErrorConsumer)
    }

    private fun handleQuitChannel(event: ServiceRequest) {
        val byteArray = event.message
        Observable.create(QuitChannelMsgSubscriber<DownMsgWrapper<PBDownQuitChannel>>(byteArray))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewModel.postQuitChannel(it.data)
                }, QuitChannelErrorConsumer)
    }


    private fun handleEnterRoom(event: ServiceRawRequest) {
        val byteArray = event.message
        Observable.create(EnterRoomMsgSubscriber<DownMsgWrapper<PBDownEnterRoomUnicast>>(byteArray))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Errors thrown while reading the message, such as in the instid conversion,
                    // are caught here and logged with tag.
                    try {
                        val instId = it.data.instid.toInt()
                        KLog.info("ChannelsDownMsgDispatcher", "enter room instid: $instId")
                        // A refresh is posted only when all three hold: uid equals
                        // AuthStore.getUserId(), instid differs from YYServiceCore.getInstId(),
                        // and roomType is 1. In every other case nothing happens beyond the log
                        // line.
                        if (it.data.uid == AuthStore.getUserId()
                                && instId != YYServiceCore.getInstId()
                                && it.data.roomType == 1)
                        viewModel.postRefresh()
                    } catch (e: Exception) {
                        KLog.error(tag, "channel down dispatcher: ${e.toString()}")
                    }

                }, EnterRoomErrorConsumer)
    }

    private fun handleSubChannel(event: ServiceRequest) {
        val byteArray = event.message
        Observable.create(SubChannelMsgSubscriber<DownMsgWrapper<PBDownSubChannel>>(byteArray))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null)
                        viewModel.postSubChannel(it.data)
                }, SubChannelErrorConsumer)
    }

    private fun handleSubChannelUnicast(event: ServiceRawRequest) {
        val byteArray = event.message
        Observable.create(SubChannelUnicastMsgSubscriber<DownMsgWrapper<PBDownSubChannel>>(byteArray))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewModel.postSubChannelUpdate(it.data)
                }, SubChannelUnicastErrorConsumer)
    }

    private fun handleAddCount(event: ServiceRequest) {
        val byteArray = event.message
        Observable.create(AddCountMsgSubscriber<DownMsgWrapper<PBDownAddCountMsg>>(byteArray))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewModel.postAddCount(it.data)
                }, AddCountErrorConsumer)
    }

    private fun handleReadRoomAll(event: ServiceRawRequest) {
        val byteArray = event.message
        Observable.create(ReadRoomAllMsgSubscriber<DownMsgWrapper<PBDownReadRoomAllMsg>>(byteArray))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewModel.postReadRoomAll(it.data)
                }, ReadRoomAllErrorConsumer)
    }

    private fun handleQuitChannelUnicast(event: ServiceRawRequest) {
        val byteArray = event.message
        Observable.create(QuitChannelUnicastMsgSubscriber<DownMsgWrapper<PBDownQuitChannel>>(byteArray))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewModel.postQuitChannelUpdate(it.data)
                }, QuitChannelUnicastErrorConsumer)
    }

    private fun handleUserIndex(event: ServiceRequest) {
        val byteArray = event.message
        Observable.create(UserIndexMsgSubscriber<DownMsgWrapper<PBDownUserIndexMsg>>(byteArray))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val eventData = it.data


                    // Event type 8 adds the user once, event type 9 removes it
                    if (eventData.evnetType == 8) {
                        // A repeated type 8 for a uid already in userIds is dropped. For types 8,
                        // 8, 9 on uid 5, the view model gets two posts: the first 8 and the 9.
                        if (!userIds.contains(eventData.uid)) {
                            userIds.add(eventData.uid)
                            viewModel.postUserIndex(it.data)
                        }
                    } else if (eventData.evnetType == 9) {
                        // Type 9 always posts, even for a uid that was never added, since remove
                        // on an absent uid does nothing. Any other evnetType is neither tracked
                        // nor posted.
                        userIds.remove(eventData.uid)
                        viewModel.postUserIndex(it.data)
                    }
                }, UserIndexErrorConsumer)
    }


}
