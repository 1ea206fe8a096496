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
import io.reactivex.q
import tv.athena.http.api.IHttpService
import tv.athena.util.RuntimeInfo
import tv.athena.util.c_2
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

object ComMessenger {

    var roomIdsHolder = mutableListOf<String>()
        private set
    private var punishCount: Int = 0
    val channelMuteMap: MutableMap<String, Boolean> = LinkedHashMap()

    val channelInfoQueue: ConcurrentLinkedQueue<MSChannelInfo> =
        ConcurrentLinkedQueue()

    val adminChannels: MutableList<AdminChannelInfo> =
        ArrayList()
    val ownerChannelIds: MutableList<String> = ArrayList()

    private val bannedUids: MutableList<Long> = ArrayList()

    var currentRoomId: String = ""
        private set
    var pushToken: String? = null
    var agoraToken: String? = null

    private fun requestPluginList() {
        // The time is taken before the chain is built and handed to the success consumer with the
        // result.
        val requestTime = System.currentTimeMillis()
        tv.athena.klog.api.a.b("PluginFlow", "request plg by pb")
        q.a(PluginListRequestSubscriber())
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.e.a.a())
            .b(PluginIndexMapper())
            .a(io.reactivex.e.a.b())
            .a(PluginListSuccessConsumer(requestTime),
                PluginPackagesErrorHandler())
    }

    private fun fetchPluginIndex() {
        val requestBody: String
        // Debug builds send a fixed pluginVer of "1.0.2" and query the test index; release builds
        // send the installed app version name. Country and lang are lower-cased in both, and appId
        // is written without quotes, so it goes out as a JSON number.
        requestBody = if (BasicConfig.getInstance().isDebuggable()) {
            val builder = StringBuilder()
            builder.append("{\"country\": \"")
                .append(c_2.a().toLowerCase())
                .append("\",\"lang\": \"")
                .append(c_2.b().toLowerCase())
                .append("\",\"appId\": ")
                .append(EnvServiceSetting.INSTANCE.getAppId())
                .append(",\"platform\": \"1\",\"pluginVer\": \"1.0.2\",\"tag\": \"Tools\"}")
            builder.toString()
        } else {
            val builder = StringBuilder()
            builder.append("{\"country\": \"")
                .append(c_2.a().toLowerCase())
                .append("\",\"lang\": \"")
                .append(c_2.b().toLowerCase())
                .append("\",\"appId\": ")
                .append(EnvServiceSetting.INSTANCE.getAppId())
                .append(",\"platform\": \"1\",\"pluginVer\": \"")
                .append(ArdUtil.getVersionName(RuntimeInfo.sAppContext))
                .append("\",\"tag\": \"Tools\"}")
            builder.toString()
        }

        val observable = if (BasicConfig.getInstance().isDebuggable()) {
            tv.athena.core.a.a.a.a(IHttpService::class.java)!!
                .a(LanroTecApi::class.java)
                .queryTestPluginIndex(requestBody)
        } else {
            tv.athena.core.a.a.a.a(IHttpService::class.java)!!
                .a(LanroTecApi::class.java)
                .queryPluginIndex(requestBody)
        }

        observable
            .b(io.reactivex.e.a.b())
            .a(io.reactivex.e.a.b())
            .a(PluginIndexConsumer(),
                PluginIndexErrorHandler())
    }

    /**
     * All three store fields are set before the event is posted, so any receiver that reads
     * PluginInfoStore on the event already sees the plugin as downloaded and ready, with progress
     * back at 0.
     */
    private fun markToolsReady() {
        val pluginEvent = ToolsPlugEvent()
        PluginInfoStore.instance.setToolsProgress(0)
        PluginInfoStore.instance.setToolsDownloaded(true)
        PluginInfoStore.instance.setToolsReady(true)
        pluginEvent.setSuccess(true)
        tv.athena.core.c.a.a.a(pluginEvent)
    }

    private fun downloadToolsPlugin() {
        // Returns silently when the store has no "tools" entry, for example before the plugin
        // index has been stored, so nothing is loaded and no event is posted.
        val toolsPlug = PluginInfoStore.instance.getPluginItem("tools")
        if (toolsPlug == null) {
            return
        }
        PluginLoader.instance.loadPlugin("tools",
            toolsPlug.md5,
            toolsPlug.url,
            ToolsPlugFlowCallback(ToolsPlugEvent()))
    }

    /**
     * Handles broadcast events sent by the service.
     */
    @tv.athena.a.a
    fun onSvcBroadcastEvent(event: tv.athena.service.api.a.a) {
        // Broadcast events arrive as type a and unicast events as type b; both pass through the
        // same empty check before their action runs.
        checkServiceAndRun(event.a(), event.b(), ServiceEventAction(event))
    }

    @tv.athena.a.a
    fun onSvcUnitCastEvent(event: tv.athena.service.api.a.b) {
        checkServiceAndRun(event.a(), event.b(), ServiceRawEventAction(event))
    }

    /**
     * kick out
     */
    @tv.athena.a.a
    @SuppressLint("WrongConstant")
    fun onKickOutEvent(event: tv.athena.auth.api.a.a) {
        tv.athena.klog.api.a.d("ComMessenger", "kick out")
        (RuntimeInfo.sAppContext.getSystemService("notification") as NotificationManager).cancelAll()
        tv.athena.auth.api.b.a()
        com.alibaba.android.arouter.a.a.a().a("/Login/Home").a(268468224).j()
    }

    private fun handleVendorChange(bean: tv.athena.service.api.a.a) {
        val bytes = bean.c()
        q.a(VendorChangeSource(bytes))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(VendorChangeConsumer(), ErrorLogConsumer())
    }

    private fun handleImgViolatePunish(serviceRequest: tv.athena.service.api.a.a) {
        // As in every handler here, the parser and its own error consumer share one stream, so a
        // payload that fails to parse reaches that error consumer.
        q.a(ImgViolatePunishParser(serviceRequest.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(ImgViolatePunishConsumer(), ImgViolatePunishErrorConsumer())
    }

    @SuppressLint("WrongConstant")
    private fun handleViolatePunishUnicast(rawRequest: tv.athena.service.api.a.b) {
        val bytes = rawRequest.c()
        q.a(ImgViolatePunishUnicastParser(bytes))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(ViolatePunishHandler(), RxErrorLogger())
    }

    /**
     * The owner/admin check wins over the sort type. Within it, an empty room id selects template
     * 4 (channel only) and otherwise template 5, which also takes the room name. Each format call
     * must pass its arguments in the order of that template's placeholders.
     */
    private fun buildViolateMessage(bean: PBDownImgViolatePunishUnicast): String {
        var msgTemplate = ""
        if (bean.isOwOrAdmin()) {
            if (TextUtils.isEmpty(bean.getRoomId())) {
                msgTemplate = String.format(RuntimeInfo.sAppContext.resources.getString(R.string.msg_template_4), bean.getChannelName(), bean.getViolateCount(), bean.getNextViolateCountDiff(), bean.getNextBanHour())
            } else {
                msgTemplate = String.format(RuntimeInfo.sAppContext.resources.getString(R.string.msg_template_5), bean.getChannelName(), bean.getRoomName(), bean.getViolateCount(), bean.getNextViolateCountDiff(), bean.getNextBanHour())
            }
        } else if (bean.getViolateSortType() == 0) {
            msgTemplate = String.format(RuntimeInfo.sAppContext.resources.getString(R.string.msg_template_1), bean.getViolateCount(), bean.getNextViolateCountDiff(), bean.getNextBanHour())
        } else if (bean.getViolateSortType() == 1) {
            msgTemplate = String.format(RuntimeInfo.sAppContext.resources.getString(R.string.msg_template_2), bean.getViolateCount(), bean.getNextViolateCountDiff(), bean.getNextBanHour())
        } else if (bean.getViolateSortType() == 7) {
            // Any sort type other than 0, 1 or 7 for a non-admin returns an empty string.
            msgTemplate = String.format(RuntimeInfo.sAppContext.resources.getString(R.string.msg_template_3), bean.getViolateCount(), bean.getNextViolateCountDiff(), bean.getNextBanHour())
        }
        Log.d("ComMessenger", "msg template: $msgTemplate")
        return msgTemplate
    }

    private fun handleBannedUser(bean: tv.athena.service.api.a.a) {
        q.a(BanMsgSubscriber(bean.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(BannedUserHandler(), BannedUserErrorConsumer())
    }

    private fun handleUnbannedUser(bean: tv.athena.service.api.a.a) {
        q.a(UnbanMsgSubscriber(bean.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(UnbannedUserHandler(), UnbannedUserErrorConsumer())
    }

    private fun handleBannedTxtRoom(bean: tv.athena.service.api.a.a) {
        q.a(BannedTxtRoomParser(bean.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(BannedTxtRoomConsumer(), BanTxtRoomErrorConsumer())
    }

    private fun handleUnbannedTxtRoom(bean: tv.athena.service.api.a.a) {
        q.a(UnbannedTxtRoomParser(bean.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(UnbannedTxtRoomConsumer(), UnbanTxtRoomErrorConsumer())
    }

    private fun handleBannedRoom(bean: tv.athena.service.api.a.a) {
        q.a(ByteArrayBanMsgParser(bean.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(BannedRoomHandler(), BannedRoomErrorConsumer())
    }

    private fun handleUnbannedRoom(bean: tv.athena.service.api.a.a) {
        q.a(UnbanByteArrayMsgParser(bean.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(UnbannedRoomHandler(), UnbannedRoomErrorConsumer())
    }

    // Runs the action only when both the service and the function name are present.
    private fun checkServiceAndRun(service: String, events: String, action: () -> Unit) {
        // The log is written even when the action is skipped. TextUtils.isEmpty also treats null
        // as empty.
        tv.athena.klog.api.a.b("ComMessenger", "The service is : $service, The func is : $events")
        if (!TextUtils.isEmpty(service) && !TextUtils.isEmpty(events)) {
            action()
        }
    }

    private fun handleBlackUserMsg(rawRequest: tv.athena.service.api.a.b) {
        q.a(BlackUserMsgSubscriber(rawRequest.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(BlackListAddHandler(), BlackListAddErrorConsumer())
    }

    private fun handleBlacklist(rawRequest: tv.athena.service.api.a.b) {
        q.a(BlacklistSubscriber(rawRequest.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(BlacklistRemoveConsumer(), BlacklistRemoveErrorConsumer())
    }

    private fun handleSelfInfoUpdate(rawRequest: tv.athena.service.api.a.b) {
        tv.athena.klog.api.a.b("ComMessenger", "update user unicast event")
        q.a(SelfInfoParser(rawRequest.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(SelfInfoUpdateConsumer(), SelfInfoUpdateErrorConsumer())
    }

    private fun handleUserInfoUpdate(svcRequest: tv.athena.service.api.a.a) {
        tv.athena.klog.api.a.b("ComMessenger", "update user broadcast event")
        // This is the broadcast counterpart of handleSelfInfoUpdate, which reads the unicast
        // payload instead.
        q.a(UserInfoParser(svcRequest.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(UserInfoUpdateConsumer(), UserInfoUpdateErrorConsumer())

    }

    private fun handleRemind(bean: tv.athena.service.api.a.b) {
        tv.athena.klog.api.a.b("ComMessenger", "set remind unicast event")
        q.a(RemindSubscriber(bean.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(RemindStatusConsumer(), RemindStatusErrorConsumer())
    }

    private fun handleAdminChannelMsg(bean: tv.athena.service.api.a.a) {
        q.a(AdminChannelMsgSubscriber(bean.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(AdminChannelAddHandler(), AdminChannelAddErrorConsumer())
    }

    private fun handleAdminChannelRemove(bean: tv.athena.service.api.a.a) {
        q.a(AdminChannelSubscriber(bean.c()))
            .b(io.reactivex.e.a.a())
            .a(io.reactivex.android.b.a.a())
            .a(AdminChannelRemoveConsumer(), AdminChannelRemoveErrorConsumer())
    }

    /**
     * query all blacklist
     */
    fun queryBlackList() {
        val remoteMsgDataSource = RemoteMsgDataSource.instance
        val queryIndex = ""
        // The blacklist is asked for 100 entries per request, while the admin channel query below
        // asks for 2000.
        remoteMsgDataSource.queryUserBlackList(queryIndex, 100, BlackListQueryCallback())
    }

    /**
     * query admin channels
     */
    fun queryAdminChannels() {
        val remoteMsgDataSource = RemoteMsgDataSource.instance
        val queryIndex = ""
        remoteMsgDataSource.queryAdminChannelList(queryIndex, 2000, AdminChannelListCallback())
    }

    fun loadPlugins() {
        requestPluginList()
    }

    fun initQueries() {
        queryBlackList()
        queryAdminChannels()
    }

    fun isAdminOrOwner(channelId: String): Boolean {
        // Admin channels are checked before owned channels. "role is other" is logged only when
        // neither list matches.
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
        tv.athena.klog.api.a.b("ComMessenger", "role is other")
        return false
    }

    /**
     * is owner
     */
    fun isOwner(channelId: String): Boolean {
        for (item in ownerChannelIds) {
            if (item == channelId) {
                return true
            }
        }
        return false
    }

    fun requestLinkB(cid: String, rid: String, page: Int, size: Int, idx: Int, flagRefresh: Boolean) {
        RemoteMsgDataSource.instance.getLinkB(cid, rid, page, size, idx, LinkBResultCallback(flagRefresh))
    }

    fun quitRoom(channelId: String, roomId: String, role: Long, msgTxt: Int, msgType: Long) {
        // msgType is not sent with the request; it only goes to the result callback.
        RemoteMsgDataSource.instance.quitRoom(channelId, roomId, role, msgTxt, BannedTxtRoomResult(msgType))
    }

    fun sendChatMessage(channelId: String, roomId: String, role: Int, list: List<MSMember>?, msgTxt: String, timeStamp: Boolean) {
        val remoteMsgDataSource = RemoteMsgDataSource.instance
        // Every call creates a new random id, so sending the same text twice gives two different
        // message ids.
        val uuid = UUID.randomUUID().toString()
        // timeStamp and msgTxt go to the result callback, which receives the text that was sent.
        remoteMsgDataSource.sendChatMessage(channelId, roomId, role, list, msgTxt, uuid, SendMessageResult(timeStamp, msgTxt))
    }

    fun setChannelMute(channelId: String, isMute: Boolean) {
        // LinkedHashMap keeps the order in which channels were first added; setting an existing
        // channel again changes its value but not its position.
        channelMuteMap[channelId] = isMute
    }

    fun updateChannelInfo(newChannel: MSChannelInfo) {
        // Only the first entry with a matching channelId is updated, and it is changed in place. A
        // channel not already in the queue is ignored, not added. Iterating a
        // ConcurrentLinkedQueue never throws on concurrent modification, but it may miss entries
        // added during the loop.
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
     * Resolved on first access; the !! throws if no IVoiceController is registered at that time.
     */
    private val voiceController: IVoiceController by lazy {
        tv.athena.core.a.a.a.a(IVoiceController::class.java)!!
    }

    /**
     * An object's init block runs once, on first access to ComMessenger, so this call happens at
     * most once.
     */
    init {
        tv.athena.core.c.a.a.a(this)
    }
}
