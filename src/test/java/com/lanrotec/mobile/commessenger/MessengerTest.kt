/*
 * Robolectric tests drive the messenger service, looked up through AxisCenter, against an
 * in-process backend (SvcBackend and MessengerService). Each test arranges state on the server
 * side, then waits for the app's events, state or screens to reflect it. Most tests start with the
 * private login helper: it waits for a connection, installs a fake auth model, binds, and posts
 * LoginSuccessEvent. EventRecorder instances registered on the EventBus collect the events, and
 * waitUntil polls until a condition holds. sync blocks until earlier requests have been answered,
 * and OtherUser opens a second backend session that acts as another member of a room.
 */
package com.lanrotec.mobile.commessenger

import android.app.Notification
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.widget.GridView
import android.widget.TextView
import com.fentezo.hagotv.framework.env.EnvServiceSetting
import com.google.protobuf.nano.MessageNano
import com.lanrotec.mobile.commessenger.api.DialogInfo
import com.lanrotec.mobile.commessenger.api.IComAtHereUnreadMsg
import com.lanrotec.mobile.commessenger.api.IComPopUpDialog
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.commessenger.api.bean.UpdateAdminChannelListEvent
import com.lanrotec.mobile.commessenger.api.event.BannedTxtRoomEvent
import com.lanrotec.mobile.commessenger.api.event.BannedUserEvent
import com.lanrotec.mobile.commessenger.api.event.BlacklistAddEvent
import com.lanrotec.mobile.commessenger.api.event.SingleChannelRemindStatusUpdateEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnSendPicEvent
import com.lanrotec.mobile.framework.bean.ShareDataBean
import com.lanrotec.mobile.framework.config.IdConstants
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.service.GroupSubscriber
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.framework.util.ClipboardHelper
import com.lanrotec.mobile.framework.util.DialogHelper
import com.lanrotec.mobile.framework.util.ShareEntranceActivity
import com.lanrotec.mobile.framework.util2.UnreadCountStore
import com.lanrotec.mobile.home.api.InviteLinkCreatedEvent
import com.lanrotec.mobile.home.api.UpdateUserInfoEvent
import com.lanrotec.mobile.login.activity.LoginActivity
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.Observable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import svcbackend.AccountService
import svcbackend.SvcBackend
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.FakeAuthModel
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.ServiceCallInfo
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceManager
import com.lanrotec.mobile.commessenger.api.IComMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import svcbackend.MessengerService
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus
import com.lanrotec.mobile.host.waitUntil
import com.lanrotec.mobile.host.EventRecorder
import tv.athena.service.api.message.ServiceRequest

/** The messenger's jobs through IComMessenger, from the program's start. */
@RunWith(RobolectricTestRunner::class)
class MessengerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The service is looked up on every access rather than once, and the !! throws if no
     * IComMessenger is registered at that point.
     */
    private val messenger get() = AxisCenter.getService(IComMessenger::class.java)!!

    @Test
    fun afterLoginTheMessengerLoadsMyBlacklistAndMyAdminChannels() {
        // The channel, the admin role and the blacklist entry all exist before login, so the
        // messenger can only learn of them through queries it makes after login.
        MessengerService.createChannel("c-setup", 9_200_001L, 1L)
        MessengerService.setAdmin("c-setup", 7_200_001L, true)
        MessengerService.blacklist(7_200_001L, 7_200_002L, "spammer", true)
        login(7_200_001L)
        // blacklistUid holds uids as strings, so 7_200_002L is looked for as "7200002".
        waitUntil("queries answered") { messenger.isOwnOrAdmin("c-setup") && messenger.blacklistUid.contains("7200002") }
    }

    @Test
    fun aRoomsInviteLinkIsMadeAndAnnounced() {
        login(7_300_001L)
        MessengerService.createChannel("c-link", 9_300_001L, 7_300_001L)
        MessengerService.createRoom("c-link", "r-link", 9_300_002L, 1)
        // The recorder is registered before the request is made, so an event that arrives quickly
        // is still recorded.
        val links = EventRecorder(InviteLinkCreatedEvent::class.java)
        EventBus.register(links)
        messenger.getRoomLinkB("c-link", "r-link", 1, StatusCodes.accessor.hours24, 0, true)
        waitUntil("link") { links.received.isNotEmpty() }
        val link = links.of<InviteLinkCreatedEvent>().single().inviteLink
        // The link must come back unchanged from extractInviteLink, so it is in the form the
        // clipboard parser accepts; the messenger also keeps it as curInviteLink.
        assertEquals(link, ClipboardHelper.extractInviteLink(link))
        assertEquals(link, messenger.curInviteLink)
    }

    @Test
    fun aTextMessageReachesTheRoomsOtherMembersUntilTheRoomIsLeft() {
        login(7_400_001L)
        MessengerService.createChannel("c-chat", 9_400_001L, 7_400_001L)
        MessengerService.createRoom("c-chat", "r-chat", 9_400_002L, 1)
        GroupSubscriber.subscribeBroadcast(IdConstants.largeIdBase(), 9_400_002L) // as entering the room does
        // Bob's own session subscribes to the room's group 9_400_002, so he receives the room's
        // chat broadcasts.
        val bob = OtherUser(7_400_002L, 9_400_002L)
        // The app's incoming pushes are observed as ServiceRequest events posted on the bus.
        val received = EventRecorder(ServiceRequest::class.java)
        EventBus.register(received)
        // Bob is passed as a mentioned member, so the "@bob" in the text is expected to reach him
        // as an [atmember] tag around his uid, with the trailing space kept.
        messenger.sendTxtMsg("c-chat", "r-chat", 1, listOf(MSMember(7_400_002L, "bob", "", 0)), "hi @bob ", false)
        waitUntil("bob got it") { bob.texts().isNotEmpty() }
        assertEquals(listOf("hi [atmember]7400002[/atmember] "), bob.texts())

        bob.send("c-chat", "r-chat", "hello")
        // The message body bytes are decoded to a String and searched for the text bob sent.
        waitUntil("the app got it") { received.of<ServiceRequest>().any { it.funcName == "sendChatMessageMsg" && String(it.message).contains("hello") } }

        messenger.quitRoom("c-chat", "r-chat", 7_400_001L, 1, 9_400_002L)
        // Each poll sends another message from bob and passes only if no new request was recorded;
        // sync and then idling the main looper let any forwarded push be recorded before the count
        // is compared.
        waitUntil("the room's messages stop") {
            val before = received.received.size
            bob.send("c-chat", "r-chat", "still there?")
            sync() // answered after the app's connection has handed on the message, if it got one
            ShadowLooper.idleMainLooper()
            received.received.size == before
        }
    }

    @Test
    fun theServersDownMessagesReachTheirEventsAndState() {
        val me = 7_500_001L
        login(me)
        // The channel is owned by another uid (7_500_009), so "me" becomes admin only through the
        // setAdmin push below.
        MessengerService.createChannel("c-down", 9_500_001L, 7_500_009L)
        MessengerService.createRoom("c-down", "r-down", 9_500_002L, 2)
        // This subscribes to the channel's group 9_500_001 rather than the room's group.
        GroupSubscriber.subscribeBroadcast(IdConstants.largeIdBase(), 9_500_001L) // as the channel's screen does
        // The subscription is processed before the server-side changes that push to it.
        sync()
        // These are seven event types. The wait below counts distinct classes against 7, so it
        // passes only once each type has arrived at least once.
        val events = EventRecorder(ViolateWarnSendPicEvent::class.java, UpdateAdminChannelListEvent::class.java, BannedUserEvent::class.java,
            BannedTxtRoomEvent::class.java, UpdateUserInfoEvent::class.java, BlacklistAddEvent::class.java, SingleChannelRemindStatusUpdateEvent::class.java)
        EventBus.register(events)
        MessengerService.punishPicture(me, "c-down", "r-down", 1, false)
        MessengerService.setAdmin("c-down", me, true)
        MessengerService.banUser("c-down", 7_500_002L, true)
        MessengerService.banRoom("c-down", "r-down", true)
        MessengerService.editProfile(7_500_003L, "Nina", "https://img.example/nina.png")
        MessengerService.blacklist(me, 7_500_004L, "troll", true)
        MessengerService.setRemind(me, "c-down", 1)
        waitUntil("all events") { events.received.map { it.javaClass }.toSet().size == 7 }

        // The punishment count of 1 passed to punishPicture is expected to appear in the warning
        // text.
        assertTrue(events.of<ViolateWarnSendPicEvent>().any { it.msg.startsWith("A picture you sent broke the rules (1 this month)") })
        assertTrue(messenger.isOwnOrAdmin("c-down"))
        assertEquals(7_500_002L, events.of<BannedUserEvent>().single().uid)
        assertEquals("r-down", events.of<BannedTxtRoomEvent>().single().roomId)
        assertEquals("Nina", events.of<UpdateUserInfoEvent>().single().name)
        assertTrue(messenger.blacklistUid.contains("7500004"))
        // The remind setting of 1 shows up as a channel count of 1 in UnreadCountStore.
        assertEquals(1, UnreadCountStore.getChannelCount("c-down"))
    }

    @Test
    fun aKickOutFromTheServerLogsOutClearsTheNotificationsAndOpensTheLoginScreen() {
        // Activities started through ARouter then go through this test's application, where
        // shadowOf(app) can see them.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        val loginScreen = object : IAuthListener { // what the login screen does after the bind
            // Completes the login by calling updateUserInfo with the name "kicked" once auth
            // succeeds.
            override fun onAuthSucceeded(account: Account) = AuthManager.updateUserInfo(account.userId, "kicked", "", account.newUser)
            override fun onLoginSucceeded(account: Account) {}
            override fun onLoginFailed(failResult: AuthFailResult) {}
            override fun onLogoutFailed(failResult: AuthFailResult) {}
        }
        waitUntil("connected") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
        AuthManager.addAuthListener(loginScreen, true)
        AuthManager.sendSmsCode(7, "9007600001")
        // The verification code is read back from the backend's AccountService rather than
        // received by SMS.
        AuthManager.verifySmsCode(7, "9007600001", AccountService.codeFor("0079007600001")!!.code)
        waitUntil("logged in") { AuthStore.isLoggedIn() }
        // The listener is removed once logged in, so it does not act on the auth events caused by
        // the kick-out.
        AuthManager.removeAuthListener(loginScreen)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A notification is posted first so that the clearing of notifications can be observed.
        notifications.notify(1, Notification.Builder(app, "voice").setSmallIcon(android.R.drawable.ic_media_play).build())
        // The unbind comes from the server side, as it would when the same account logs in
        // elsewhere.
        SvcBackend.forceUnbind(AuthStore.getUserId(), "logged in on another phone")
        // Clearing the notifications is the sign that the kick-out was handled; logout and the
        // start of LoginActivity are then checked.
        waitUntil("kicked out") { shadowOf(notifications).allNotifications.isEmpty() }
        assertFalse(AuthStore.isLoggedIn())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun atMeMessagesAreCountedPerRoomAndNoticesQueueByTipCode() {
        val atHere = AxisCenter.getService(IComAtHereUnreadMsg::class.java)!!
        atHere.addAtHereMsg("r-at", "m1", "7700001")
        atHere.addAtHereMsg("r-at", "m2", "7700001")
        // Removing m1 leaves only m2 in the room, so the count is 1.
        atHere.removeAtHereMsg("r-at", "m1")
        assertEquals(1, atHere.getAtHereCountInRoom("r-at"))
        assertEquals(listOf("m2"), atHere.getMessageIds("r-at"))

        val notices = AxisCenter.getService(IComPopUpDialog::class.java)!!
        // The service is shared across the process, so it is emptied first to keep earlier entries
        // out of the list.
        notices.clearDialogList()
        notices.addDialog(DialogInfo(0, "first", false))
        notices.addDialog(DialogInfo(5, "second", false))
        // Dialogs are removed by the tip code (DialogInfo's first argument), so removing code 5
        // leaves only "first".
        notices.removeDialog(5)
        assertEquals(listOf("first"), notices.dialogList.map { it.tipMsg })
    }

    @Test
    fun theShareSheetCopiesTheRoomsNewLink() {
        login(7_800_001L)
        MessengerService.createChannel("c-share", 9_800_001L, 7_800_001L)
        MessengerService.createRoom("c-share", "r-share", 9_800_002L, 1)
        val links = EventRecorder(InviteLinkCreatedEvent::class.java)
        EventBus.register(links)
        // ARouter starts activities from the Application it was initialised with: a phone has one, these tests one per test.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        // openShareEntrance starts ShareEntranceActivity. The started intent is taken from the
        // shadow application and built into a real activity, whose setup shows the share sheet.
        DialogHelper(app).openShareEntrance("c-share", "r-share", 1, 0, ShareDataBean())
        val activity = Robolectric.buildActivity(ShareEntranceActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val sheet = ShadowDialog.getLatestDialog()
        waitUntil("link") { links.received.isNotEmpty() }
        // The grid is read only after the link has arrived, so the copy action has a link to copy.
        val grid = sheet.findViewById<GridView>(R.id.gridview)
        grid.performItemClick(null, 6, 6) // copy link
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        // endsWith is used because the clipboard text may carry more than the bare link.
        assertTrue(clip.endsWith(links.of<InviteLinkCreatedEvent>().single().inviteLink))
        sheet.dismiss()
        ShadowLooper.idleMainLooper()
        // Dismissing the sheet is expected to finish the activity behind it.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRefusalOfTheServerFailsTheShareAndAMessageOfAGroupNotJoinedIsIgnored() {
        login(7_900_001L)
        MessengerService.createChannel("c-rule", 9_900_001L, 7_900_009L)
        MessengerService.createRoom("c-rule", "r-rule", 9_900_002L, 1)
        // The user who is about to send is the one banned.
        MessengerService.banUser("c-rule", 7_900_001L, true)
        messenger.sendTxtMsg("c-rule", "r-rule", 1, null, "let me in", true)
        // The refusal surfaces as a toast whose tv_content text is the share_failed string.
        waitUntil("refused") { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_content)?.text == app.getString(R.string.share_failed) }

        sync() // the login's queries (my admin channels) are answered before the change
        MessengerService.setAdmin("c-rule", 7_900_001L, true) // to the channel's group, which the app has not joined
        sync()
        ShadowLooper.idleMainLooper()
        // The admin change went to a group the app has not joined, and the login's query came
        // before it, so isOwnOrAdmin stays false.
        assertFalse(messenger.isOwnOrAdmin("c-rule"))
    }

    /**
     * Logs in a user; the steps run in order: connected, fake auth state, bind, bound, then the
     * login event.
     */
    private fun login(uid: Long) {
        waitUntil("connected") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
        // FakeAuthModel reports this uid as successfully authenticated without any real auth
        // exchange.
        AuthStore.setModel(FakeAuthModel(uid, AuthState.SUCCESS))
        // The token is built from the uid. The callbacks do nothing, and the result is observed by
        // polling the connect status.
        ServiceManager.bind(uid, "token-$uid", object : IBindCallback {
            override fun onBindResult(appId: Long, resultCode: Int, description: String) {}
            override fun onBindFail(result: ServiceFailResult, exception: Exception?) {}
            override fun onBindSuccess(info: ServiceCallInfo) {}
        })
        waitUntil("bound") { ServiceManager.getConnectStatus() == ConnectStatus.BINDED }
        EventBus.post(LoginSuccessEvent(uid)) // as AuthImpl posts it once bound
    }

    /** A request answered after every one sent before it (the connection keeps their order). */
    private fun sync() = Observable.create<SvcRxAdapter.SvcResponse> {
        // A "ping" to dhOnline goes over the same connection as earlier requests, and toRxCallback
        // emits its response. blockingFirst holds the test thread until then, and timeout throws
        // if no answer comes within 20 seconds.
        SvcPbRequester.sendRequest(SvcReqWrapper().apply { serverName = "dhOnline"; funcName = "ping"; runIfValid(RequestPacket()) }, SvcRxAdapter.toRxCallback("ping", it))
    }.timeout(20, TimeUnit.SECONDS).blockingFirst()

    /** Another user on another phone: a connection of its own to the backend, in the room's group. */
    private class OtherUser(uid: Long, group: Long) : SvcBackend.Client {
        // Filled by onBroadcast and read by texts(); the copy-on-write list lets texts() go over a
        // snapshot even if a broadcast arrives during the read.
        private val pushes = CopyOnWriteArrayList<ByteArray>()
        // The session uses the app's own appId and passes this object as the client that receives
        // pushes.
        private val session = SvcBackend.connect(EnvServiceSetting.appId, this)

        init {
            // The session is bound before it subscribes to the room's group.
            SvcBackend.bind(session, uid, "token-$uid")
            SvcBackend.subscribe(session, listOf(Pair(IdConstants.largeIdBase(), group)), true)
        }

        // Each push is parsed as ChannelInfo, and its data is parsed as JSON, from which data.text
        // is taken.
        fun texts() = pushes.map { JSONObject(ChannelInfo.parseFrom(it).data).getJSONObject("data").getString("text") }

        fun send(channelId: String, roomId: String, text: String) {
            val body = JSONObject().put("channelId", channelId).put("roomId", roomId).put("text", text).toString()
            // The JSON body is wrapped in a RequestPacket and sent to dhChat's sendChatMessage
            // over this user's own session.
            SvcBackend.call(session, "dhChat", "sendChatMessage", MessageNano.toByteArray(RequestPacket().apply { this.body = body }), emptyMap())
        }

        override fun onBroadcast(groupId: Long, subGroupId: Long, serverName: String, funcName: String, msg: ByteArray) {
            // Only chat message broadcasts are kept; all other pushes are dropped.
            if (funcName == "sendChatMessageMsg") pushes.add(msg)
        }

        override fun onUnicast(serverName: String, funcName: String, msg: ByteArray) {}

        override fun onForceUnbind(reason: String) {}
    }
}
