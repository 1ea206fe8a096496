/*
 * A process-wide singleton that holds messaging session state and reacts to events pushed by the
 * service. That state includes the current room and channel ids, per-channel mute flags, cached
 * channel info, admin and owner channel lists, the blacklist and tokens. Most handlers follow the
 * same route: the request's message bytes go into an RxJava source that parses them on the
 * computation scheduler. The result then goes to a consumer on the Android main thread, and each
 * handler has its own error consumer. Remote queries and sends are delegated to
 * RemoteMsgDataSource with per-call callbacks. The plugin index is fetched over HTTP on the IO
 * scheduler.
 */
package com.lanrotec.mobile.commessenger

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.text.TextUtils
import android.util.Log
import com.fentezo.hagotv.framework.env.EnvServiceSetting
import com.lanrotec.mobile.chatroom.api.IVoiceController
import com.lanrotec.mobile.commessenger.api.bean.AdminChannelInfo
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.commessenger.bean.PBDownImgViolatePunishUnicast
import com.lanrotec.mobile.commessenger.remote.RemoteMsgDataSource
import com.lanrotec.mobile.framework.service.LanroTecApi
import com.lanrotec.mobile.framework.util.file.PluginInfoStore
import com.lanrotec.mobile.framework.util.file.PluginLoader
import com.lanrotec.mobile.home.api.MSChannelInfo
import com.yy.hiidostatis.inner.util.ArdUtil
import com.yy.mobile.framework.config.BasicConfig
import com.yy.mobile.framework.service.ToolsPlugEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.http.api.IHttpService
import tv.athena.annotation.MethodMarker
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.event.KickOutEvent
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import tv.athena.service.api.message.ServiceRawRequest
import tv.athena.service.api.message.ServiceRequest
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.jvm.internal.Ref
import tv.athena.util.RuntimeInfo
import tv.athena.util.LocaleUtil
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

object ComMessenger {

    /**
     * Callers can read and mutate the list's contents, but only this object can replace the list
     * reference.
     */
    var roomIdsHolder = mutableListOf<String>()
        private set
    private var punishCount: Int = 0
    /**
     * The map is a LinkedHashMap, so it keeps first-insertion order; writing the same channel id
     * again replaces the value without moving the entry.
     */
    val channelMuteMap: MutableMap<String, Boolean> = LinkedHashMap()

    /**
     * The queue can be iterated while other threads add to it, but updateChannelInfo edits
     * matching elements in place without any locking of the element itself.
     */
    val channelInfoQueue: ConcurrentLinkedQueue<MSChannelInfo> =
        ConcurrentLinkedQueue()

    /**
     * isAdminOrOwner scans this list, matching on channelId only.
     */
    val adminChannels: MutableList<AdminChannelInfo> =
        ArrayList()
    /**
     * isAdminOrOwner and isOwner both scan this list with plain equality.
     */
    val ownerChannelIds: MutableList<String> = ArrayList()

    private val bannedUids: MutableList<Long> = ArrayList()
    val blacklist: MutableList<String> = ArrayList()
    val userUpdatePoList: MutableList<Long> = ArrayList()

    var currentRoomId: String? = null
    var currentChannelId: String? = null
    var curInviteLink: String? = null
        /**
         * This can only be written through cache(), so the last link passed there is what callers
         * read.
         */
        private set
    var retryCount: Int = 0
    var pushToken: String? = null
    var agoraToken: String? = null

    private fun requestPluginList() {
        // The time is captured before the request is created and handed to the success consumer
        // through a LongRef, so the consumer can measure time from request start.
        val requestTime = System.currentTimeMillis()
        KLog.b("PluginFlow", "request plg by pb")
        // The source and the map step both run on the computation scheduler; only the final
        // consumer and the error handler are switched to the IO scheduler.
        Observable.create(PluginListRequestSubscriber)
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .map(PluginIndexMapper)
            .observeOn(Schedulers.io())
            .subscribe(PluginListSuccessConsumer(Ref.LongRef().apply { element = requestTime }),
                PluginPackagesErrorHandler)
    }

    fun reloadPluginIndex() {
        val requestBody: String
        // The two branches differ only in pluginVer: debug builds send a fixed version string,
        // while release builds send the app's version name. For example, country "US" and language
        // "EN" give a body starting {"country": "us","lang": "en","appId": ...}.
        requestBody = if (BasicConfig.getInstance().isDebuggable()) {
            val builder = StringBuilder()
            builder.append("{\"country\": \"")
                .append(LocaleUtil.getCountry().toLowerCase())
                .append("\",\"lang\": \"")
                .append(LocaleUtil.getLanguage().toLowerCase())
                .append("\",\"appId\": ")
                .append(EnvServiceSetting.appId)
                .append(",\"platform\": \"1\",\"pluginVer\": \"1.0.2\",\"tag\": \"Tools\"}")
            builder.toString()
        } else {
            val builder = StringBuilder()
            builder.append("{\"country\": \"")
                .append(LocaleUtil.getCountry().toLowerCase())
                .append("\",\"lang\": \"")
                .append(LocaleUtil.getLanguage().toLowerCase())
                .append("\",\"appId\": ")
                .append(EnvServiceSetting.appId)
                .append(",\"platform\": \"1\",\"pluginVer\": \"")
                .append(ArdUtil.getVersionName(RuntimeInfo.sAppContext))
                .append("\",\"tag\": \"Tools\"}")
            builder.toString()
        }

        // The debuggable flag also picks the endpoint. The `!!` throws if no IHttpService is
        // registered with AxisCenter when this runs.
        val observable = if (BasicConfig.getInstance().isDebuggable()) {
            AxisCenter.getService(IHttpService::class.java)!!
                .create(LanroTecApi::class.java)
                .findPluginPackages(requestBody)
        } else {
            AxisCenter.getService(IHttpService::class.java)!!
                .create(LanroTecApi::class.java)
                .findPluginPackagesProd(requestBody)
        }

        // Both the subscription and the delivery to PluginIndexConsumer and
        // PluginIndexErrorHandler happen on the IO scheduler, never on the main thread.
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(PluginIndexConsumer,
                PluginIndexErrorHandler)
    }

    /**
     * All the store fields are set before the event is posted, so any receiver that reads
     * PluginInfoStore on the event already sees the plugin as downloaded and ready, with progress
     * back at 0, and the state (0: the local plugin) that the Tools tab renders from.
     */
    fun checkLoadDefaultLocal() {
        val pluginEvent = ToolsPlugEvent()
        PluginInfoStore.toolsProgress = 0
        PluginInfoStore.toolsDownloaded = true
        PluginInfoStore.ready = true
        PluginInfoStore.setState(0)
        pluginEvent.setSuccess(true)
        EventBus.post(pluginEvent)
    }

    fun checkLoadAvailable() {
        // If the store has no entry named "tools", this returns without loading or posting
        // anything.
        val toolsPlug = PluginInfoStore.findPlugin("tools")
        if (toolsPlug == null) {
            return
        }
        // The loader gets the entry's md5 and url. The callback is given a fresh ToolsPlugEvent
        // inside an ObjectRef, so each load works with its own event instance.
        PluginLoader.loadPlugin("tools",
            toolsPlug.md5,
            toolsPlug.url,
            ToolsPlugFlowCallback(Ref.ObjectRef<ToolsPlugEvent>().apply { element = ToolsPlugEvent() }))
    }

    /**
     * Handles broadcast events sent by the service.
     */
    @MethodMarker
    fun onSvcBroadcastEvent(event: ServiceRequest) {
        // The action runs synchronously on the caller's thread, and only when checkServiceAndRun
        // sees non-empty server and function names.
        checkServiceAndRun(event.serverName, event.funcName, SvcBroadcastEventAction(event))
    }

    @MethodMarker
    fun onSvcUnitCastEvent(event: ServiceRawRequest) {
        // This goes through the same name check as broadcasts but wraps the raw request in
        // SvcUnitCastEventAction.
        checkServiceAndRun(event.serverName, event.funcName, SvcUnitCastEventAction(event))
    }

    /**
     * kick out
     */
    @MethodMarker
    @SuppressLint("WrongConstant")
    fun onKickOutEvent(event: KickOutEvent) {
        KLog.d("ComMessenger", "kick out")
        (RuntimeInfo.sAppContext.getSystemService("notification") as NotificationManager).cancelAll()
        AuthManager.logout()
        ARouter.getInstance().build("/Login/Home").withFlags(268468224).navigation()
    }

    fun onCnt2ConfSet(bean: ServiceRequest) {
        val bytes = bean.message
        // The config bytes are parsed on the computation scheduler. VendorChangeConsumer receives
        // the result on the main thread, and ErrorLogConsumer receives any failure.
        Observable.create(GlobalConfSubscriber<String>(bytes))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VendorChangeConsumer<String>(), ErrorLogConsumer)
    }

    fun onImgViolatePunishGroup(serviceRequest: ServiceRequest) {
        Observable.create(ImgViolatePunishParser<Any>(serviceRequest.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ImgViolatePunishConsumer<Any>(), ImgViolatePunishErrorConsumer)
    }

    @SuppressLint("WrongConstant")
    fun onImgViolatePunishUnicast(rawRequest: ServiceRawRequest) {
        val bytes = rawRequest.message
        // Unlike the group variant, this reads a raw unicast request. Results go to
        // ViolatePunishHandler and errors to RxErrorLogger.
        Observable.create(ImgViolatePunishUnicastParser<Any>(bytes))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ViolatePunishHandler<Any>(), RxErrorLogger)
    }

    fun buildViolateMessage(bean: PBDownImgViolatePunishUnicast): String {
        var msgTemplate = ""
        // Owners and admins take precedence over violateSortType. With an empty or null roomId,
        // template 4 receives the channel name plus three counters. Otherwise template 5 also
        // receives the room name. The argument order must match each template's placeholders.
        if (bean.isOwOrAdmin) {
            if (TextUtils.isEmpty(bean.roomId)) {
                msgTemplate = String.format(RuntimeInfo.sAppContext.resources.getString(R.string.msg_template_4), bean.channelName, bean.violateCount, bean.nextViolateCountDiff, bean.nextBanHour)
            } else {
                msgTemplate = String.format(RuntimeInfo.sAppContext.resources.getString(R.string.msg_template_5), bean.channelName, bean.roomName, bean.violateCount, bean.nextViolateCountDiff, bean.nextBanHour)
            }
        } else if (bean.violateSortType == 0) {
            msgTemplate = String.format(RuntimeInfo.sAppContext.resources.getString(R.string.msg_template_1), bean.violateCount, bean.nextViolateCountDiff, bean.nextBanHour)
        } else if (bean.violateSortType == 1) {
            msgTemplate = String.format(RuntimeInfo.sAppContext.resources.getString(R.string.msg_template_2), bean.violateCount, bean.nextViolateCountDiff, bean.nextBanHour)
        } else if (bean.violateSortType == 7) {
            msgTemplate = String.format(RuntimeInfo.sAppContext.resources.getString(R.string.msg_template_3), bean.violateCount, bean.nextViolateCountDiff, bean.nextBanHour)
        }
        Log.d("ComMessenger", "msg template: $msgTemplate")
        return msgTemplate
    }

    fun onChannelOprBan(bean: ServiceRequest) {
        // The ban and unban handlers below come in pairs, one for channel operations, one for text
        // rooms and one for voice rooms. Each pair has its own parser, main-thread consumer and
        // error logger.
        Observable.create(BanMsgSubscriber<Any>(bean.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BannedUserHandler<Any>(), BannedUserErrorLogger)
    }

    fun onChannelOprUnBan(bean: ServiceRequest) {
        Observable.create(UnbanMsgSubscriber<Any>(bean.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UnbannedUserHandler<Any>(), UnbannedUserErrorLogger)
    }

    fun onTxtRoomBan(bean: ServiceRequest) {
        Observable.create(BannedTxtRoomParser<Any>(bean.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BannedTxtRoomConsumer<Any>(), BanTxtRoomErrorConsumer)
    }

    fun onTxtRoomUnBan(bean: ServiceRequest) {
        Observable.create(UnbannedTxtRoomParser<Any>(bean.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UnbannedTxtRoomConsumer<Any>(), UnbanTxtRoomErrorConsumer)
    }

    fun onVoiceRoomBan(bean: ServiceRequest) {
        Observable.create(ByteArrayBanMsgParser<Any>(bean.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BannedRoomHandler<Any>(), BannedRoomErrorLogger)
    }

    fun onVoiceRoomUnBan(bean: ServiceRequest) {
        Observable.create(UnbanByteArrayMsgParser<Any>(bean.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UnbannedRoomHandler<Any>(), UnbannedRoomErrorLogger)
    }

    // Runs the action only when both the service and the function name are present.
    private fun checkServiceAndRun(service: String, events: String, action: () -> Unit) {
        // The log line is written before the check, so skipped events with blank names still
        // appear in the log.
        KLog.b("ComMessenger", "The service is : $service, The func is : $events")
        if (!TextUtils.isEmpty(service) && !TextUtils.isEmpty(events)) {
            action()
        }
    }

    fun onAddToBlackListUnicast(rawRequest: ServiceRawRequest) {
        // The add and remove blacklist handlers use different parser classes for the same raw
        // unicast message shape.
        Observable.create(BlackUserMsgSubscriber<Any>(rawRequest.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BlackListAddHandler<Any>(), BlackListAddErrorLogger)
    }

    fun onRemoveFromBlackListUnicast(rawRequest: ServiceRawRequest) {
        Observable.create(BlacklistSubscriber<Any>(rawRequest.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BlacklistRemoveConsumer<Any>(), BlacklistRemoveErrorLogger)
    }

    fun onUpdateUserUnicast(rawRequest: ServiceRawRequest) {
        KLog.b("ComMessenger", "update user unicast event")
        // This handles the unicast update about the user's own info; onUpdateUserMsg handles the
        // broadcast variant with a different parser and consumer.
        Observable.create(SelfInfoParser<Any>(rawRequest.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SelfInfoUpdateConsumer<Any>(), SelfInfoUpdateErrorConsumer)
    }

    fun onUpdateUserMsg(svcRequest: ServiceRequest) {
        KLog.b("ComMessenger", "update user broadcast event")
        Observable.create(UserInfoParser<Any>(svcRequest.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserInfoUpdateConsumer<Any>(), UserInfoUpdateErrorConsumer)

    }

    fun onSetRemindUnicast(bean: ServiceRawRequest) {
        KLog.b("ComMessenger", "set remind unicast event")
        // The remind status is parsed off the main thread and applied by RemindStatusConsumer on
        // the main thread.
        Observable.create(RemindSubscriber<Any>(bean.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RemindStatusConsumer<Any>(), RemindStatusErrorLogger)
    }

    fun onAddAdminMsg(bean: ServiceRequest) {
        // Adding and removing admin rights go through separate parsers and consumers, and each has
        // its own error logger.
        Observable.create(AdminChannelMsgSubscriber<Any>(bean.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AdminChannelAddHandler<Any>(), AdminChannelAddErrorLogger)
    }

    fun onRemoveAdmin(bean: ServiceRequest) {
        Observable.create(AdminChannelSubscriber<Any>(bean.message))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AdminChannelRemoveConsumer<Any>(), AdminChannelRemoveErrorLogger)
    }

    /**
     * query all blacklist
     */
    fun queryBlackList() {
        val remoteMsgDataSource = RemoteMsgDataSource
        val queryIndex = ""
        // The index, page size and BlackListQueryCallback are passed straight to
        // RemoteMsgDataSource; how results are stored is up to the callback.
        remoteMsgDataSource.queryUserBlackList(queryIndex, 100, BlackListQueryCallback())
    }

    /**
     * query admin channels
     */
    fun queryAdminChannels() {
        val remoteMsgDataSource = RemoteMsgDataSource
        val queryIndex = ""
        // This mirrors queryBlackList with a larger page size, and AdminChannelListCallback
        // handles the results.
        remoteMsgDataSource.queryAdminChannelList(queryIndex, 2000, AdminChannelListCallback())
    }

    fun loadPlugins() {
        requestPluginList()
    }

    fun cache(link: String) {
        curInviteLink = link
    }

    fun blackListCh(list: MutableList<String>) {
        // The old contents are dropped before the new ones are copied in, so the blacklist ends up
        // holding exactly the given entries in their given order.
        blacklist.clear()
        blacklist.addAll(list)
    }

    fun initQueries() {
        // Both queries are issued one after the other, and each reports through its own callback;
        // nothing here waits for the first before starting the second.
        queryBlackList()
        queryAdminChannels()
    }

    fun isAdminOrOwner(channelId: String): Boolean {
        // The admin list is checked before the owner ids. For example, a channel that appears only
        // in ownerChannelIds still returns true after the admin scan misses. The log line is
        // reached only when neither list matches.
        for (item in adminChannels) {
            if (item.channelId == channelId) {
                return true
            }
        }
        for (item in ownerChannelIds) {
            if (item == channelId) {
                return true
            }
        }
        KLog.b("ComMessenger", "role is other")
        return false
    }

    /**
     * is owner
     */
    fun isOwner(channelId: String): Boolean {
        // Only owner ids count here, so a channel present only in adminChannels returns false,
        // even though isAdminOrOwner returns true for it.
        for (item in ownerChannelIds) {
            if (item == channelId) {
                return true
            }
        }
        return false
    }

    fun requestLinkB(cid: String, rid: String, page: Int, size: Int, idx: Int, flagRefresh: Boolean) {
        // flagRefresh is not sent to the server; it only goes to InviteLinkCallback.
        RemoteMsgDataSource.getLinkB(cid, rid, page, size, idx, InviteLinkCallback(flagRefresh))
    }

    fun quitRoom(channelId: String, roomId: String, role: Long, msgTxt: Int, msgType: Long) {
        // msgType is used only by TimestampSaveCallback; the remote quit call receives the other
        // four arguments.
        RemoteMsgDataSource.quitRoom(channelId, roomId, role, msgTxt, TimestampSaveCallback(msgType))
    }

    fun sendChatMessage(channelId: String, roomId: String, role: Int, list: List<MSMember>?, msgTxt: String, timeStamp: Boolean) {
        val remoteMsgDataSource = RemoteMsgDataSource
        // A fresh random UUID is generated on every call, so two sends of the same text still
        // carry different ids.
        val uuid = UUID.randomUUID().toString()
        // timeStamp and msgTxt are also handed to ShareResultCallback, which gets the original
        // text back when the send completes.
        remoteMsgDataSource.sendChatMessage(channelId, roomId, role, list, msgTxt, uuid, ShareResultCallback(timeStamp, msgTxt))
    }

    fun setChannelMute(channelId: String, isMute: Boolean) {
        channelMuteMap[channelId] = isMute
    }

    fun updateChannelInfo(newChannel: MSChannelInfo) {
        // Only the first element with the same channelId is updated in place, and the loop stops
        // there. If no element matches, nothing is added to the queue.
        for (item in channelInfoQueue) {
            if (item.channelId == newChannel.channelId) {
                item.run {
                    this.channelName = newChannel.channelName
                    this.photoURL = newChannel.photoURL
                    this.total = newChannel.total
                    this.updateTime = newChannel.updateTime
                    this.onlineCount = newChannel.onlineCount

                }
                return
            }
        }
    }

    /**
     * Looked up on every access; null while no IVoiceController is registered.
     */
    val voiceController: IVoiceController?
        get() = VoiceControllerProvider()

    init {
        // Registration happens when the object is first initialized, which is on first access to
        // any of its members; event methods can only be delivered from then on.
        EventBus.register(this)
    }
}
