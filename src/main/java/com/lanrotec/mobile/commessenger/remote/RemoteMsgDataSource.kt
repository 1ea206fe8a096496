/*
 * Wraps six remote calls (swToken regeneration, blacklist query, invite link creation, admin
 * channel list, leaving a room and sending a chat message) as RxJava pipelines that end in a
 * ResultCallback. Each public method creates an Observable from a private subscriber class. On an
 * io thread, that class fills a SvcReqWrapper with a server name, a function name and a
 * MessageCodec-encoded body, then sends it through SvcPbRequester. The response passes through a
 * mapper object that either extracts a result or throws MSThrowable. A success or error consumer
 * then delivers the outcome to the callback on the Android main thread.
 */
package com.lanrotec.mobile.commessenger.remote

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.commessenger.api.bean.MSBlacklistInfo
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.commessenger.bean.PBAudioInfo
import com.lanrotec.mobile.commessenger.bean.PBLinkBCreate
import com.lanrotec.mobile.commessenger.bean.PBQueryAdminChannelList
import com.lanrotec.mobile.commessenger.bean.PBQueryBlacklist
import com.lanrotec.mobile.commessenger.bean.PBQuitRoom
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.common.Wrapper
import com.lanrotec.mobile.framework.bean.PBSendMsg
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.BaseServiceBean
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.framework.util.helpers.AtMemberUtil
import com.lanrotec.mobile.framework.util.helpers.DigestUtil
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.auth.api.AuthStore
import tv.athena.klog.api.KLog
import tv.athena.util.MessageCodec

/**
 * Holds no state of its own. Each public call builds a fresh pipeline and subscribes at once, and
 * the returned Disposable is not stored.
 */
object RemoteMsgDataSource {

    // 重新生成 swToken
    fun regenerateSwToken(cId: String, rId: String, callback: ResultCallback) {
        // subscribeOn(io) runs RegenerateSwTokenSubscriber.subscribe off the main thread, so
        // building and sending happen there. The map also runs on io, and the final observeOn
        // means callback.onSuccess and onError are both invoked on the main thread.
        Observable.create(RegenerateSwTokenSubscriber(cId, rId)).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io()).map(RegenerateSwTokenMapper)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(RegenerateSwTokenSuccessConsumer(callback), RegenerateSwTokenErrorConsumer(callback))
    }

    /**
     * Captures the ids at construction. The request is only built when the Observable is
     * subscribed, which regenerateSwToken does immediately.
     */
    private class RegenerateSwTokenSubscriber(private val cId: String, private val rId: String) :
        ObservableOnSubscribe<SvcRxAdapter.SvcResponse> {
        override fun subscribe(it: ObservableEmitter<SvcRxAdapter.SvcResponse>) {
            // serverName and funcName pick the remote handler. The body is whatever
            // MessageCodec.encode returns for the filled bean, because the last expression of let
            // becomes packet.body.
            val svcReq = SvcReqWrapper().apply {
                serverName = "dhRoomAction"
                funcName = "regenerateSwToken"
                val packet = RequestPacket()
                packet.body = BaseServiceBean().let {
                    it.channelId = cId
                    it.roomId = rId
                    // roomType is fixed to 1 for this call, whereas getLinkB and quitRoom take it
                    // from their caller.
                    it.roomType = 1
                    // uid is chosen by DigestUtil.firstNonZero from AuthStore.getUserId() and
                    // AuthStore.getLoginTime(), in that order.
                    it.uid = DigestUtil.firstNonZero(AuthStore.getUserId(), AuthStore.getLoginTime())
                    MessageCodec.encode(it)
                }
                // Called after packet.body is assigned, so it receives the fully built packet.
                runIfValid(packet)
            }
            // The emitter is handed to the callback built by SvcRxAdapter.toRxCallback. Whatever
            // that callback emits becomes the input of RegenerateSwTokenMapper, and the string
            // label names the call.
            SvcPbRequester.sendRequest(
                svcReq,
                SvcRxAdapter.toRxCallback("regenerateSwToken", it)
            )
        }
    }

    /**
     * Turns a SvcResponse into a parsed PBAudioInfo.Resp or an exception. The mapper objects for
     * the other five calls follow the same success test and error-code rule.
     */
    private object RegenerateSwTokenMapper : Function<SvcRxAdapter.SvcResponse, PBAudioInfo.Resp> {
        override fun apply(it: SvcRxAdapter.SvcResponse): PBAudioInfo.Resp {
            val resp = it.resp
            // Success needs both a non-null resp and a code equal to StatusCodes.successCode. A
            // delivered response carrying any other code still counts as a failure.
            if (resp != null && resp.message.code == StatusCodes.successCode) {
                // success
                return Gson().fromJson(resp.message.data, PBAudioInfo.Resp::class.java)
            }
            KLog.log("RemoteMsgDataSource", "request regenerateSwToken failed")
            // With no response, the code comes from the transport failure in it.fail. Otherwise it
            // is the server's own code. If fail is also null, the !! throws NullPointerException,
            // which the error consumer reports as defaultErrorCode.
            val code = if (resp == null) it.fail!!.getResultCode() else resp.message.code
            // Throwing inside map ends the stream through onError, so the success consumer is
            // skipped. The cause is taken from it.ex and may be null.
            throw MSThrowable(code, "request regenerateSwToken failed", it.ex?.cause)
        }
    }

    /**
     * Forwards the parsed response object unchanged.
     */
    private class RegenerateSwTokenSuccessConsumer(private val callback: ResultCallback) : Consumer<PBAudioInfo.Resp> {

        override fun accept(t: PBAudioInfo.Resp) {
            callback.onSuccess(t)
        }
    }

    /**
     * An MSThrowable keeps the code chosen by the mapper. Any other Throwable, such as a Gson
     * JsonSyntaxException raised while parsing in map, is reported with
     * StatusCodes.defaultErrorCode.
     */
    private class RegenerateSwTokenErrorConsumer(private val callback: ResultCallback) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            KLog.log("RemoteMsgDataSource", "request regenerateSwToken error: ${t.toString()}")
            if (t is MSThrowable) {
                callback.onError(t.code, t)
            } else {
                callback.onError(StatusCodes.defaultErrorCode, MSThrowable(StatusCodes.defaultErrorCode, "request queryRole failed"))
            }
        }
    }

    // 获取用户黑名单
    fun queryUserBlackList(lastId: String, size: Int, callback: ResultCallback) {
        // Same pipeline shape as regenerateSwToken: the request is sent and mapped on io, and the
        // callback runs on the main thread.
        Observable.create(QueryBlackListSubscriber(lastId, size)).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io()).map(QueryBlackListMapper).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(QueryBlackListSuccessConsumer(callback), QueryBlackListErrorConsumer(callback))
    }

    /**
     * lastId and size are copied unchanged into PBQueryBlacklist.Req. No range check is applied to
     * size here.
     */
    private class QueryBlackListSubscriber(private val lastId: String, private val size: Int) : ObservableOnSubscribe<SvcRxAdapter.SvcResponse> {

        override fun subscribe(it: ObservableEmitter<SvcRxAdapter.SvcResponse>) {
            val svcReq = SvcReqWrapper().apply {
                serverName = "dhBlackList"
                funcName = "queryUserBlackList"
                val packet = RequestPacket()
                packet.body = PBQueryBlacklist.Req().let {
                    it.lastId = lastId
                    it.size = size
                    MessageCodec.encode(it)
                }
                runIfValid(packet)
            }
            SvcPbRequester.sendRequest(
                svcReq,
                SvcRxAdapter.toRxCallback("queryUserBlackList", it)
            )
        }
    }

    /**
     * Parses the data as a JSON array of MSBlacklistInfo. It returns only the banned uids, so the
     * rest of each entry never reaches the callback.
     */
    private object QueryBlackListMapper : Function<SvcRxAdapter.SvcResponse, List<String>> {
        override fun apply(it: SvcRxAdapter.SvcResponse): List<String> {
            val resp = it.resp
            if (resp != null && resp.message.code == StatusCodes.successCode) {
                // success
                val pbBlackList: List<MSBlacklistInfo> = Gson().fromJson(
                    resp.message.data,
                    object : TypeToken<List<MSBlacklistInfo>>() {}.type)
                // Example: entries whose blackUser.banUid are "a", "b", "a" give ["a", "b", "a"].
                // Server order is kept, duplicates are not removed, and an empty array yields an
                // empty list.
                val uidStr = ArrayList<String>().apply {
                    pbBlackList.forEach {
                        val blackUser = it.blackUser
                        add(blackUser.banUid)
                    }
                }

                return uidStr
            }
            KLog.log("RemoteMsgDataSource", "request queryUserBlackList failed")
            val code = if (resp == null) it.fail!!.getResultCode() else resp.message.code
            throw MSThrowable(code, "request queryUserBlackList failed", it.ex?.cause)
        }
    }

    private class QueryBlackListSuccessConsumer(private val callback: ResultCallback) : Consumer<List<String>> {
        override fun accept(t: List<String>) {
            // Logs only the number of uids before passing the list on.
            KLog.log("RemoteMsgDataSource", "abab: " + t.size)
            callback.onSuccess(t)
        }
    }

    /**
     * Same code rule as the other error consumers: an MSThrowable keeps its code, and anything
     * else gets defaultErrorCode.
     */
    private class QueryBlackListErrorConsumer(private val callback: ResultCallback) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            KLog.log("RemoteMsgDataSource", "request queryUserBlackList error: ${t.toString()}")
            if (t is MSThrowable) {
                callback.onError(t.code, t)
            } else {
                callback.onError(StatusCodes.defaultErrorCode, MSThrowable(StatusCodes.defaultErrorCode, "request queryUserBlackList failed"))
            }
        }
    }

    // 生成邀请链接
    fun getLinkB(cid: String, rid: String, roomType: Int, linkKeepHour: Int, linkType: Int, callback: ResultCallback) {
        // All five arguments are captured by GetLinkBSubscriber and sent at once on io. The result
        // or error comes back on the main thread.
        Observable.create(GetLinkBSubscriber(cid, rid, roomType, linkKeepHour, linkType))
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(GetLinkBMapper)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(GetLinkBSuccessConsumer(callback), GetLinkBErrorConsumer(callback))
    }

    /**
     * Copies every constructor argument straight into PBLinkBCreate.Req, with no defaults or
     * validation.
     */
    private class GetLinkBSubscriber(private val cid: String, private val rid: String, private val roomType: Int, private val linkKeepHour: Int, private val linkType: Int) : ObservableOnSubscribe<SvcRxAdapter.SvcResponse> {

        override fun subscribe(it: ObservableEmitter<SvcRxAdapter.SvcResponse>) {
            val svcReq = SvcReqWrapper().apply {
                serverName = "dhInvite"
                funcName = "getLinkB"
                val packet = RequestPacket()
                packet.body = PBLinkBCreate.Req().let {
                    it.channelId = cid
                    it.roomId = rid
                    it.roomType = roomType
                    it.linkKeepHour = linkKeepHour
                    it.linkType = linkType
                    MessageCodec.encode(it)
                }
                runIfValid(packet)
            }
            SvcPbRequester.sendRequest(
                svcReq,
                SvcRxAdapter.toRxCallback("getLinkB", it)
            )
        }
    }

    /**
     * Returns the whole parsed Resp. Whether a link is actually present is checked later, in
     * GetLinkBSuccessConsumer.
     */
    private object GetLinkBMapper : Function<SvcRxAdapter.SvcResponse, PBLinkBCreate.Resp> {
        override fun apply(it: SvcRxAdapter.SvcResponse): PBLinkBCreate.Resp {
            val resp = it.resp
            if (resp != null && resp.message.code == StatusCodes.successCode) {
                // success
                return Gson().fromJson(resp.message.data, PBLinkBCreate.Resp::class.java)
            }
            KLog.log("RemoteMsgDataSource", "request getLinkB failed")
            val code = if (resp == null) it.fail!!.getResultCode() else resp.message.code
            throw MSThrowable(code, "request getLinkB failed", it.ex?.cause)
        }
    }

    private class GetLinkBSuccessConsumer(private val callback: ResultCallback) : Consumer<PBLinkBCreate.Resp> {
        override fun accept(t: PBLinkBCreate.Resp) {
            // TextUtils.isEmpty is true for both null and "". So a successful server reply whose
            // link is missing or empty still reaches callback.onError with defaultErrorCode.
            if (TextUtils.isEmpty(t.link)) {
                callback.onError(StatusCodes.defaultErrorCode, MSThrowable(StatusCodes.defaultErrorCode, "request queryRole failed"))
            } else {
                // Only the link string is delivered, not the Resp. isEmpty returned false, so link
                // is non-null here and the !! cannot throw.
                callback.onSuccess(t.link!!)
            }
        }
    }

    /**
     * Handles failures from the request and the mapper. An empty link is handled in the success
     * consumer instead.
     */
    private class GetLinkBErrorConsumer(private val callback: ResultCallback) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            KLog.log("RemoteMsgDataSource", "request getLinkB error: ${t.toString()}")
            if (t is MSThrowable) {
                callback.onError(t.code, t)
            } else {
                callback.onError(StatusCodes.defaultErrorCode, MSThrowable(StatusCodes.defaultErrorCode, "request queryRole failed"))
            }
        }
    }

    // 获取用户管理的频道和房间列表
    fun queryAdminChannelList(lastId: String, size: Int, callback: ResultCallback) {
        // lastId and size go to the dhRoom server's getUserAdminChannelList function. The callback
        // later receives the adminChannel list on the main thread.
        Observable.create(QueryAdminChannelListSubscriber(lastId, size)).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io()).map(QueryAdminChannelListMapper).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(QueryAdminChannelListSuccessConsumer(callback), QueryAdminChannelListErrorConsumer(callback))
    }

    /**
     * Builds a PBQueryAdminChannelList.Req holding only lastId and size. Unlike regenerateSwToken,
     * no user id is added here.
     */
    private class QueryAdminChannelListSubscriber(private val lastId: String, private val size: Int) : ObservableOnSubscribe<SvcRxAdapter.SvcResponse> {

        override fun subscribe(it: ObservableEmitter<SvcRxAdapter.SvcResponse>) {
            val svcReq = SvcReqWrapper().apply {
                serverName = "dhRoom"
                funcName = "getUserAdminChannelList"
                val packet = RequestPacket()
                packet.body = PBQueryAdminChannelList.Req().let {
                    it.lastId = lastId
                    it.size = size
                    MessageCodec.encode(it)
                }
                runIfValid(packet)
            }
            SvcPbRequester.sendRequest(
                svcReq,
                SvcRxAdapter.toRxCallback("getUserAdminChannelList", it)
            )
        }
    }

    /**
     * Parses the data into PBQueryAdminChannelList.Resp with the same success test and error-code
     * rule as the other mappers.
     */
    private object QueryAdminChannelListMapper : Function<SvcRxAdapter.SvcResponse, PBQueryAdminChannelList.Resp> {
        override fun apply(it: SvcRxAdapter.SvcResponse): PBQueryAdminChannelList.Resp {
            val resp = it.resp
            if (resp != null && resp.message.code == StatusCodes.successCode) {
                // success
                return Gson().fromJson(resp.message.data, PBQueryAdminChannelList.Resp::class.java)
            }
            KLog.log("RemoteMsgDataSource", "request getUserAdminChannelList failed")
            val code = if (resp == null) it.fail!!.getResultCode() else resp.message.code
            throw MSThrowable(code, "request getUserAdminChannelList failed", it.ex?.cause)
        }
    }

    private class QueryAdminChannelListSuccessConsumer(private val callback: ResultCallback) : Consumer<PBQueryAdminChannelList.Resp> {

        override fun accept(t: PBQueryAdminChannelList.Resp) {
            KLog.log("RemoteMsgDataSource", "admin channel list: ${t.adminChannel.size}")
            // The callback gets t.adminChannel rather than the whole Resp, so any other Resp
            // fields are dropped here.
            callback.onSuccess(t.adminChannel)
        }
    }

    /**
     * Reports MSThrowable with its own code, and any other Throwable with defaultErrorCode.
     */
    private class QueryAdminChannelListErrorConsumer(private val callback: ResultCallback) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            KLog.log("RemoteMsgDataSource", "request getUserAdminChannelList error: ${t.toString()}")
            if (t is MSThrowable) {
                callback.onError(t.code, t)
            } else {
                callback.onError(StatusCodes.defaultErrorCode, MSThrowable(StatusCodes.defaultErrorCode, "request getUserAdminChannelList failed"))
            }
        }
    }

    // 退出房间
    fun quitRoom(channelId: String, roomId: String, uid: Long, roomType: Int, callback: ResultCallback) {
        // uid is passed by the caller for this request, whereas regenerateSwToken derives its uid
        // from AuthStore.
        Observable.create(QuitRoomSubscriber(channelId, roomId, uid, roomType))
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(QuitRoomMapper)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(QuitRoomSuccessConsumer(callback), QuitRoomErrorConsumer(callback))
    }

    /**
     * All four values are copied unchanged into PBQuitRoom.Req, including the caller-supplied uid.
     */
    private class QuitRoomSubscriber(private val channelId: String, private val roomId: String, private val uid: Long, private val roomType: Int) : ObservableOnSubscribe<SvcRxAdapter.SvcResponse> {

        override fun subscribe(it: ObservableEmitter<SvcRxAdapter.SvcResponse>) {
            val svcReq = SvcReqWrapper().apply {
                serverName = "dhRoomAction"
                funcName = "quitRoom"
                val packet = RequestPacket()
                packet.body = PBQuitRoom.Req().let {
                    it.channelId = channelId
                    it.roomId = roomId
                    it.uid = uid
                    it.roomType = roomType
                    MessageCodec.encode(it)
                }
                runIfValid(packet)
            }
            SvcPbRequester.sendRequest(
                svcReq,
                SvcRxAdapter.toRxCallback("quitRoom", it)
            )
        }
    }

    /**
     * The response data is never read. Success is signalled only by returning 1, so the callback
     * always receives the Int 1 on success.
     */
    private object QuitRoomMapper : Function<SvcRxAdapter.SvcResponse, Int> {
        override fun apply(it: SvcRxAdapter.SvcResponse): Int {
            val resp = it.resp
            if (resp != null && resp.message.code == StatusCodes.successCode) {
                // success
                return 1
            }
            KLog.log("RemoteMsgDataSource", "request quitRoom failed")
            val code = if (resp == null) it.fail!!.getResultCode() else resp.message.code
            throw MSThrowable(code, "request quitRoom failed", it.ex?.cause)
        }
    }

    /**
     * Forwards the constant from QuitRoomMapper to callback.onSuccess.
     */
    private class QuitRoomSuccessConsumer(private val callback: ResultCallback) : Consumer<Int> {
        override fun accept(t: Int) {
            callback.onSuccess(t)
        }
    }

    /**
     * Same error-code rule as the other error consumers.
     */
    private class QuitRoomErrorConsumer(private val callback: ResultCallback) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            KLog.log("RemoteMsgDataSource", "request quitRoom error: ${t.toString()}")
            if (t is MSThrowable) {
                callback.onError(t.code, t)
            } else {
                callback.onError(StatusCodes.defaultErrorCode, MSThrowable(StatusCodes.defaultErrorCode, "request queryRole failed"))
            }
        }
    }

    // 发送文字消息
    fun sendChatMessage(
        channelId: String, roomId: String, roomType: Int, list: List<MSMember>?, msgTxt: String,
        uuid: String, callback: ResultCallback
    ) {
        // atUids lists each member's uid in list order. Example: members with uid 5, 9 and 5 give
        // [5, 9, 5], and a null or empty list gives an empty list.
        val atUids = ArrayList<Long>()
        list?.forEach {
            atUids.add(it.uid)
        }
        // Both atUids and the original list are passed on. The uids are sent as their own field,
        // and the list is used again to rewrite the message text.
        Observable.create(SendChatMessageSubscriber(channelId, roomId, roomType, atUids, msgTxt, list, uuid))
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(SendChatMessageMapper)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(SendChatMessageSuccessConsumer(callback), SendChatMessageErrorConsumer(callback))
    }

    /**
     * Holds everything needed to build PBSendMsg. The request is assembled on the io thread when
     * the Observable is subscribed.
     */
    private class SendChatMessageSubscriber(
        private val channelId: String,
        private val roomId: String,
        private val roomType: Int,
        private val atUids: MutableList<Long>,
        private val msgTxt: String,
        private val list: List<MSMember>?,
        private val uuid: String
    ) : ObservableOnSubscribe<SvcRxAdapter.SvcResponse> {

        override fun subscribe(it: ObservableEmitter<SvcRxAdapter.SvcResponse>) {
            val svcReq = SvcReqWrapper().apply {
                serverName = "dhChat"
                funcName = "sendChatMessage"
                val packet = RequestPacket()
                packet.body = PBSendMsg().let {
                    it.channelId = channelId
                    it.roomId = roomId
                    it.roomType = roomType
                    // AuthStore.getUserId() is read when subscribe runs on io, not when
                    // sendChatMessage is called.
                    it.fromUid = AuthStore.getUserId()
                    it.atUids = atUids
                    it.toUid = 0
                    // The text sent is the result of AtMemberUtil.replaceAtMembers applied to
                    // msgTxt with the member list and false, not msgTxt itself.
                    it.text = AtMemberUtil.replaceAtMembers(msgTxt, list, false)
                    it.messageType = 1
                    // cmid carries the caller-supplied uuid unchanged.
                    it.cmid = uuid
                    ArrayList<Long>().add(AuthStore.getUserId())
                    MessageCodec.encode(it)
                }
                runIfValid(packet)
            }
            SvcPbRequester.sendRequest(
                svcReq,
                SvcRxAdapter.toRxCallback("sendChatMessage", it)
            )
        }
    }

    /**
     * On success it returns a new empty Wrapper and ignores the response data.
     */
    private object SendChatMessageMapper : Function<SvcRxAdapter.SvcResponse, Wrapper<Void>> {
        override fun apply(it: SvcRxAdapter.SvcResponse): Wrapper<Void> {
            val resp = it.resp
            if (resp != null && resp.message.code == StatusCodes.successCode) {
                // success
                return Wrapper()
            }
            KLog.log("RemoteMsgDataSource", "request sendChatMessage failed")
            val code = if (resp == null) it.fail!!.getResultCode() else resp.message.code
            throw MSThrowable(code, "request sendChatMessage failed", it.ex?.cause)
        }
    }

    /**
     * Delivers the empty Wrapper from SendChatMessageMapper to the callback.
     */
    private class SendChatMessageSuccessConsumer(private val callback: ResultCallback) : Consumer<Wrapper<Void>> {
        override fun accept(t: Wrapper<Void>) {
            callback.onSuccess(t)
        }
    }

    /**
     * An MSThrowable keeps the code from the mapper. Any other Throwable is reported with
     * defaultErrorCode.
     */
    private class SendChatMessageErrorConsumer(private val callback: ResultCallback) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            KLog.log("RemoteMsgDataSource", "request sendChatMessage error: ${t.toString()}")
            if (t is MSThrowable) {
                callback.onError(t.code, t)
            } else {
                callback.onError(StatusCodes.defaultErrorCode, MSThrowable(StatusCodes.defaultErrorCode, "request sendChatMessage failed"))
            }
        }
    }
}
