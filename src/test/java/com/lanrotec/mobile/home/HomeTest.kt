/*
 * Runs the home screens end to end under Robolectric. openHome binds a saved account, starts
 * SplashActivity and builds HomeActivity from the intent the splash sends. MessengerService and
 * SvcBackend hold the channels, rooms and members the app reads and writes. Tests seed that state
 * with channel, act as other phones through OtherUser's own backend sessions, and click rendered
 * rows through the views helpers, which lay out RecyclerViews so their rows bind. The app works
 * asynchronously, so most checks poll with waitUntil, and activities the app starts are rebuilt
 * from the intents Robolectric recorded.
 */
package com.lanrotec.mobile.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.lanrotec.mobile.home.ui.invitelink.InviteLinkActivity
import com.lanrotec.mobile.login.activity.LoginActivity
import android.app.Activity
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable
import unnamed.RemindUserRepository
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.google.gson.JsonElement
import com.lanrotec.mobile.framework.bean.ChannelReminds
import com.lanrotec.mobile.framework.bean.ShareDataBean
import com.lanrotec.mobile.framework.util2.UnreadCountStore
import com.lanrotec.mobile.home.ui.channel.ChannelSettingActivity
import com.lanrotec.mobile.home.ui.share.ShareChannelActivity
import com.lanrotec.mobile.home.ui.share.ShareChannelFragment
import com.lanrotec.mobile.home.viewmodel.HomeViewModel
import com.lanrotec.mobile.home.viewmodel.PersonalViewModel
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers.ClassParameter
import standin.server.StandInServer
import svcbackend.OnlineService
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import com.google.protobuf.nano.MessageNano
import com.lanrotec.mobile.app.splash.SplashActivity
import com.lanrotec.mobile.framework.widget.CommonInputView
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.lanrotec.mobile.home.ui.room.CreateRoomActivity
import com.lanrotec.mobile.host.bindSavedAccount
import com.lanrotec.mobile.host.channels
import com.lanrotec.mobile.host.nextStarted
import com.lanrotec.mobile.host.waitUntil
import com.yy.mobile.framework.internalStorageFree
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import svcbackend.MessengerService
import svcbackend.SvcBackend

/** The home screens from the program's start with a saved account, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun routesOnThisApp() {
        // Points the router's internal context at this test's application, so routes resolve
        // against it.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        internalStorageFree(1L shl 30) // BaseActivity closes its screens on a full phone
    }

    @Test
    fun theNextStartWithASavedAccountShowsHomeWithMyChannelsAndTheirRooms() {
        val uid = 8_100_001L
        // The viewing user owns this channel, so it is already theirs when home loads.
        channel("c-home1", uid, "Guild", voice = "Lobby", text = "News")
        val home = openHome(uid)
        val fragment = home.channels()
        waitUntil("channels") { fragment.channelAdapter.channelList.map { it.channelName } == listOf("Guild") }
        // Both room names show in the rooms pager only once the channel's rooms are loaded.
        waitUntil("rooms") { home.texts().containsAll(listOf("Lobby", "News")) }

        // A new user's default channel (asked for by the settings' new-user screen) joins the list.
        RemindUserRepository().fetchRemindByUid(uid, object : ResultCallback {
            override fun onSuccess(data: Any) {}
            override fun onError(code: Int, throwable: MSThrowable?) {}
        })
        // The default channel is named after the uid and is listed after Guild.
        waitUntil("default channel") { fragment.channelAdapter.channelList.map { it.channelName } == listOf("Guild", "$uid") }
    }

    @Test
    fun aCreatedRoomIsListedThroughThePushAndItsSettingsRenameIt() {
        val uid = 8_200_001L
        channel("c-home2", uid, "Makers", voice = "Hall", text = null)
        val home = openHome(uid)
        waitUntil("rooms") { home.texts().contains("Hall") }

        home.clickText(app.getString(R.string.home_room_voice_title)) // the voice title row: create a voice room
        // CreateRoomActivity is built from the intent that home started.
        val create = Robolectric.buildActivity(CreateRoomActivity::class.java, nextStarted { shadowOf(home).nextStartedActivity }).setup().get()
        create.findViewById<CommonInputView>(R.id.room_name_input_view).setText("Stage")
        create.findViewById<CommonInputView>(R.id.room_capacity_input_view).setText("50")
        create.findViewById<View>(R.id.tv_create_text).performClick()
        // The channel began with one voice room, so a count of two means the new room reached the
        // backend.
        waitUntil("created") { MessengerService.channels.getValue("c-home2").rooms.size == 2 }
        waitUntil("finished") { create.isFinishing }
        // The new room reaches home's list through the push, with no action by the test.
        waitUntil("listed") { home.texts().contains("Stage") }

        home.longClickText("Stage")
        val settings = nextStarted { shadowOf(home).nextStartedActivity }
        // The long click opens the room's settings with its MSRoomInfo, whose limit is the 50
        // given at creation.
        val room = settings.getParcelableExtra<com.lanrotec.mobile.home.api.MSRoomInfo>("room_info")
        assertEquals(50, room.limit)
        // The settings screen's class is taken from the intent's component.
        val activity = Robolectric.buildActivity(Class.forName(settings.component!!.className) as Class<android.app.Activity>, settings).setup().get()
        activity.findViewById<CommonInputView>(R.id.room_name_input_view).setText("Main stage")
        activity.findViewById<CommonInputView>(R.id.room_capacity_input_view).setText("many")
        activity.findViewById<View>(R.id.tv_save).performClick()
        // A capacity that is not a number is refused with the capacity tip, and the screen stays
        // open.
        assertEquals(app.getString(R.string.home_room_capacity_length_tip), toastText())
        activity.findViewById<CommonInputView>(R.id.room_capacity_input_view).setText("120")
        activity.findViewById<View>(R.id.tv_save).performClick()
        waitUntil("renamed") { activity.isFinishing && home.texts().contains("Main stage") }
        // The backend keeps the new capacity of 120 for the renamed room.
        assertEquals(120, MessengerService.channels.getValue("c-home2").rooms.values.single { it.name == "Main stage" }.limit)
    }

    @Test
    fun aRoomPushAsksForTheRoomsNoMoreOftenAfterMyChannelListChanges() {
        val uid = 8_250_001L
        channel("c-home25", uid, "Own", voice = "Stage", text = null)
        val home = openHome(uid)
        // Each join creates a channel owned by another user and subscribes this user from a second
        // session. It then waits until home lists the channel and its own Stage room shows again
        // after the pages are rebuilt.
        val join = { id: String ->
            channel(id, 8_250_009L, id, voice = null, text = "Hall")
            OtherUser(uid, 0).ask("dhRoom", "subscribeChannel", """{"channelId":"$id"}""") // the pages are made again
            waitUntil("joined") { home.channels().channelAdapter.channelList.any { it.channelId == id } && home.texts().contains("Stage") }
        }
        join("c-home25b")
        // Reads the backend's private handler table to wrap getRoomList and count its requests.
        // The finally block puts the original handler back so later tests see it unwrapped.
        val handlers = ReflectionHelpers.getField<HashMap<String, (SvcBackend.Call) -> Any?>>(SvcBackend, "handlers")
        val query = handlers.getValue("dhRoom/getRoomList")
        val queries = CopyOnWriteArrayList<String>()
        // Records each request body, then lets the original handler answer it.
        SvcBackend.handle("dhRoom", "getRoomList") { queries.add(it.request.toString()); query(it) }
        // Creates a room from another session and waits until home shows it, plus 300 ms for late
        // queries. It then counts the getRoomList requests whose body names that room's id in
        // quotes.
        val queriesForANewRoom = { name: String ->
            OtherUser(uid, 0).ask("dhRoom", "createRoom", """{"channelId":"c-home25","type":1,"roomName":"$name","limit":9}""")
            waitUntil("listed") { home.texts().contains(name) }
            Thread.sleep(300)
            val roomId = MessengerService.channels.getValue("c-home25").rooms.values.single { it.name == name }.roomId
            queries.count { it.contains("\"$roomId\"") }
        }
        try {
            val before = queriesForANewRoom("Side")
            join("c-home25c")
            // A room created after the channel list changed must draw the same number of queries
            // as one created before, so the change adds no extra queries per push.
            assertEquals(before, queriesForANewRoom("Corner"))
        } finally {
            SvcBackend.handle("dhRoom", "getRoomList", query)
        }
    }

    @Test
    fun roomNamesAndCapacitiesOutsideTheLimitsAreRefusedBeforeAnyRequest() {
        val uid = 8_300_001L
        channel("c-home3", uid, "Limits", voice = null, text = null)
        val home = openHome(uid)
        waitUntil("channels") { home.channels().channelAdapter.channelList.isNotEmpty() }
        val intent = Intent(app, CreateRoomActivity::class.java).putExtra("channelId", "c-home3").putExtra("roomType", 1)
        val create = Robolectric.buildActivity(CreateRoomActivity::class.java, intent).setup().get()
        val name = create.findViewById<CommonInputView>(R.id.room_name_input_view)
        name.setText("x".repeat(21))
        // The 21st character is dropped by the input view before any create click.
        assertEquals(20, name.inputText.length) // the field takes at most 20 characters
        val capacity = create.findViewById<CommonInputView>(R.id.room_capacity_input_view)
        // The cases are an empty name, capacities 0 and 2001, and 99999999999, which exceeds the
        // Int maximum of 2147483647. Each is refused with the matching toast.
        for ((roomName, limit, tip) in listOf(Triple("", "99", R.string.home_room_name_length_tip),
                Triple("Ok", "0", R.string.home_room_capacity_length_tip),
                Triple("Ok", "2001", R.string.home_room_capacity_length_tip),
                Triple("Ok", "99999999999", R.string.home_room_capacity_length_tip))) {
            name.setText(roomName)
            capacity.setText(limit)
            create.findViewById<View>(R.id.tv_create_text).performClick()
            assertEquals(app.getString(tip), toastText())
        }
        // None of these clicks reached the backend, because the channel still has no rooms.
        assertTrue(MessengerService.channels.getValue("c-home3").rooms.isEmpty())
    }

    @Test
    fun anInviteLinkAtStartJoinsTheLockedRoomWithItsPasswordAndOpensIt() {
        val owner = 8_400_009L
        // The only room, the voice room Vault, gets the password 1234, so the invite card asks for
        // it.
        channel("c-home4", owner, "Club", voice = "Vault", text = null).rooms.values.single().password = "1234"
        val link = linkFor(owner, "c-home4")
        val uid = 8_400_001L
        // The link arrives as an extra on home's starting intent, and home then starts the invite
        // card from the application.
        val home = openHome(uid, Intent().putExtra("inviteLink", link))
        val card = nextStarted { shadowOf(app).nextStartedActivity }
        // The card's class is taken from the started intent.
        val invite = Robolectric.buildActivity(Class.forName(card.component!!.className) as Class<android.app.Activity>, card).setup().get()

        invite.findViewById<EditText>(R.id.et_password).setText("0000") // a wrong password
        invite.findViewById<View>(R.id.btn_join).performClick()
        // A wrong password shows the error view instead of joining.
        waitUntil("refused") { invite.findViewById<View>(R.id.password_error).visibility == View.VISIBLE }

        invite.findViewById<EditText>(R.id.et_password).setText("1234")
        invite.findViewById<View>(R.id.btn_join).performClick()
        waitUntil("joined and listed") { home.channels().channelAdapter.channelList.any { it.channelId == "c-home4" } }
        // The backend now counts the user as a member of the channel.
        assertTrue(uid in MessengerService.channels.getValue("c-home4").members)
        // The voice room may be started from either the application or the card, so both queues
        // are checked.
        waitUntil("the voice room opened") {
            (shadowOf(app).nextStartedActivity ?: shadowOf(invite).nextStartedActivity)?.component?.className ==
                "com.lanrotec.mobile.chatroom.ui.voicechat.VoiceRoomActivity"
        }
    }

    @Test
    fun aChannelInviteToAnOpenRoomAsksNoPasswordAndJoinsTheChannelOnly() {
        val owner = 8_450_009L
        channel("c-home45", owner, "Open", voice = "Square", text = null)
        // linkType 1 requests a channel invite, where the other invite tests use the default of 0.
        val link = linkFor(owner, "c-home45", linkType = 1)
        val home = openHome(8_450_001L, Intent().putExtra("inviteLink", link))
        val invite = Robolectric.buildActivity(InviteLinkActivity::class.java, nextStarted { shadowOf(app).nextStartedActivity }).setup().get()
        // The card's message is the channel invite string formatted with an empty argument.
        assertEquals(app.getString(R.string.home_invite_channel, ""), invite.findViewById<TextView>(R.id.content_tv).text.toString())
        // The lock and password field are gone, and the error view is hidden but keeps its space.
        assertEquals(listOf(View.GONE, View.GONE, View.INVISIBLE), listOf(R.id.lock_iv, R.id.et_password, R.id.password_error).map { invite.findViewById<View>(it).visibility })
        invite.findViewById<View>(R.id.btn_join).performClick()
        waitUntil("joined and listed") { home.channels().channelAdapter.channelList.any { it.channelId == "c-home45" } }
        waitUntil("card closed") { invite.isFinishing }
        assertEquals(null, shadowOf(app).nextStartedActivity ?: shadowOf(invite).nextStartedActivity) // no room opened
    }

    @Test
    fun aLinkCopiedWhileAwayIsReadOnTheFirstReturnAfterTheLoginScreen() {
        val owner = 8_460_009L
        channel("c-home46", owner, "Copied", voice = "Corner", text = null)
        val link = linkFor(owner, "c-home46")
        bindSavedAccount(8_460_001L)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup() // the login screen that opened home
        // Home is built directly with its action intent, after the login screen.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent("com.lanrotec.mobile.ACTION_HOME")).setup()
        waitUntil("channels loaded") { home.get().channels().isErrorHandled() }
        // Both screens stop before the clipboard changes, so home can read the link only when it
        // comes back.
        login.pause().stop()
        home.pause().stop() // the user leaves, copies the link and comes back
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", link))
        home.restart() // onRestart, onStart
        assertEquals("clipBoard", ViewModelProviders.of(home.get()).get(HomeViewModel::class.java).launchSource) // read as it came back
        home.resume()
        // Resuming then opens the invite card for the copied link.
        assertEquals(InviteLinkActivity::class.java.name, nextStarted { shadowOf(app).nextStartedActivity }.component!!.className)
    }

    @Test
    fun aLinkCopiedWhileAwayIsReadOnTheFirstReturnAfterTheSplashScreen() {
        val owner = 8_470_009L
        channel("c-home47", owner, "Copied", voice = "Nook", text = null)
        bindSavedAccount(8_470_001L)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        // Home is built from the intent the splash started, so it carries the splash's action and
        // extras.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash.get()).nextStartedActivity).setup()
        waitUntil("channels loaded") { home.get().channels().isErrorHandled() }
        splash.pause().stop() // the finished splash screen stops once home shows
        home.pause().stop()
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", linkFor(owner, "c-home47")))
        home.restart()
        assertEquals("clipBoard", ViewModelProviders.of(home.get()).get(HomeViewModel::class.java).launchSource)
    }

    @Test
    fun aLinkToARoomThatNoLongerExistsShowsTheInvalidLinkPage() {
        val owner = 8_500_009L
        val club = channel("c-home5", owner, "Gone", voice = "Old", text = null)
        val link = linkFor(owner, "c-home5")
        // The link is made while the room exists, and the rooms are removed afterwards, so the
        // link is well formed but points to nothing.
        club.rooms.clear()
        openHome(8_500_001L, Intent().putExtra("inviteLink", link))
        // Peeking leaves the intent in the queue; the invalid link page receives the link in its
        // invalidLink extra.
        waitUntil("invalid link page") { shadowOf(app).peekNextStartedActivity()?.getStringExtra("invalidLink") == link }
    }


    @Test
    fun channelSettingsRenameTheChannelAndUploadItsCover() {
        // The cover upload needs the server; the finally block stops it even when an assertion
        // fails.
        val server = StandInServer().start()
        try {
            val uid = 8_600_001L
            channel("c-home6", uid, "Old name", voice = "Lobby", text = null)
            val home = openHome(uid)
            waitUntil("channels") { home.channels().channelAdapter.channelList.isNotEmpty() }
            home.channels().setChannelName("c-home6") // a long click on the channel: its menu
            val menu = ShadowDialog.getLatestDialog()
            // Finds the settings item by its text anywhere in the menu dialog's view tree.
            val item = all(menu.window!!.decorView).filterIsInstance<TextView>().first { it.text == app.getString(R.string.home_mc_channel_settings) }
            // The text view may not be clickable itself, so the click goes to the nearest view up
            // its parents that has a listener.
            generateSequence(item as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            val settings = Robolectric.buildActivity(ChannelSettingActivity::class.java, nextStarted { shadowOf(home).nextStartedActivity }).setup().get()
            settings.findViewById<CommonInputView>(R.id.channel_name_input_view).setText("New name")
            val cover = File(app.cacheDir, "cover.jpg").apply { writeBytes(ByteArray(2000) { it.toByte() }) }
            // Feeds the cover back through onActivityResult with request code 2010, RESULT_OK and
            // the file path under portrait_clip_key.
            ReflectionHelpers.callInstanceMethod<Unit>(settings, "onActivityResult", ClassParameter.from(Int::class.java, 2010),
                ClassParameter.from(Int::class.java, Activity.RESULT_OK), ClassParameter.from(Intent::class.java, Intent().putExtra("portrait_clip_key", cover.path)))
            settings.findViewById<View>(R.id.tv_save).performClick()
            waitUntil("saved") { settings.isFinishing && home.channels().channelAdapter.channelList.single().channelName == "New name" }
            // The stored cover URL contains the channelcover folder and the owner's uid.
            assertTrue(MessengerService.channels.getValue("c-home6").photoURL.contains("/channelcover/$uid"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aLinkSharedIntoAChannelsRoomReachesItsMembers() {
        val uid = 8_700_001L
        channel("c-home7", uid, "Share", voice = null, text = "Chat")
        val home = openHome(uid)
        waitUntil("channels") { home.channels().channelAdapter.channelList.isNotEmpty() }
        // A second member, subscribed to the text room's ugid group, receives the pushes sent into
        // that room.
        val member = OtherUser(8_700_002L, MessengerService.channels.getValue("c-home7").rooms.values.single().ugid)
        val share = ShareDataBean().apply { inviteLink = "https://sharelink.example/invite/B000777" }
        val picker = Robolectric.buildActivity(ShareChannelActivity::class.java, Intent().putExtra("shareDataBean", share)).setup().get()
        val fragment = picker.supportFragmentManager.fragments.single() as ShareChannelFragment
        val channels = fragment.view!!.findViewById<RecyclerView>(R.id.channels_rv)
        channels.scrollToPosition(fragment.channelAdapter!!.indexOfChannel("c-home7")) // the picker lists every channel this process has seen
        // Choosing the channel shows its rooms, and choosing Chat then opens the share dialog as a
        // child fragment.
        fragment.views(R.id.channels_rv).filterIsInstance<TextView>().first { it.text == "Share" }.performClick()
        waitUntil("rooms") { fragment.texts(R.id.rooms_viewpager).contains("Chat") }
        fragment.views(R.id.rooms_viewpager).filterIsInstance<TextView>().first { it.text == "Chat" }.performClick()
        waitUntil("share dialog") { fragment.childFragmentManager.fragments.any { it.view != null } }
        // The dialog is the only child fragment, and its send button shares the link.
        fragment.childFragmentManager.fragments.single().view!!.findViewById<View>(R.id.tv_send).performClick()
        // The member's pushes are searched for the link's code.
        waitUntil("sent") { member.pushes.any { it.contains("B000777") } }
        waitUntil("picker closed") { picker.isFinishing }
    }

    @Test
    fun whileHomeIsOpenTheAppPingsFollowsRemindsAndCountsUnreadMessages() {
        val uid = 8_800_001L
        channel("c-home8", uid, "Busy", voice = "Quiet", text = "Talk")
        val home = openHome(uid)
        waitUntil("channels") { home.channels().channelAdapter.channelList.isNotEmpty() }
        // A time tick broadcast makes the app ping, which marks the user online in OnlineService.
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        waitUntil("online") { OnlineService.isOnline(uid) }

        ViewModelProviders.of(home.channels()).get(PersonalViewModel::class.java)
            .saveChannelReminds(ChannelReminds().apply { channelId = "c-home8"; status = 1 })
        waitUntil("remind off") { UnreadCountStore.getChannelCount("c-home8") == 1 }

        // The names follow channel(), which creates the voice room Quiet before the text room
        // Talk.
        val (quiet, talk) = MessengerService.channels.getValue("c-home8").rooms.keys.toList()
        OtherUser(8_800_002L, 0).say("c-home8", talk, "hi")
        OtherUser(8_800_002L, 0).say("c-home8", quiet, "hello")
        // One message in each room gives two unread, shown in parentheses after the channel name.
        waitUntil("unread") { home.channels().texts(R.id.channels_rv).contains("Busy (2)") }
        OtherUser(uid, 0).ask("dhChat", "setReadMsg", """{"roomId":"$quiet"}""") // read on my other phone
        waitUntil("one room read") { home.channels().texts(R.id.channels_rv).contains("Busy (1)") }
        OtherUser(uid, 0).ask("dhChat", "setReadMsg", """{"roomId":"$talk"}""")
        // The list check is an exact match, so it passes only once the name shows without a count.
        waitUntil("read") { home.channels().texts(R.id.channels_rv).contains("Busy") }
    }

    @Test
    fun myChannelsFollowMyOtherPhoneAndARemoval() {
        val uid = 8_900_001L
        channel("c-home9", 8_900_008L, "Elsewhere", voice = null, text = "Lobby")
        // The user is already a member of Leaving, so it loads with home.
        channel("c-home9b", 8_900_009L, "Leaving", voice = null, text = "Hall").members.add(uid)
        val home = openHome(uid)
        val listed = { id: String -> home.channels().channelAdapter.channelList.any { it.channelId == id } }
        waitUntil("channels") { listed("c-home9b") }
        OtherUser(uid, 0).ask("dhRoom", "subscribeChannel", """{"channelId":"c-home9"}""") // joined on my other phone
        waitUntil("joined") { listed("c-home9") }
        // The channel's owner, 8_900_009, removes the user, and home drops the channel.
        MessengerService.removeMember("c-home9b", uid, 8_900_009L)
        waitUntil("removed") { !listed("c-home9b") }
    }

    @Test
    fun aRoomOpenedFromANotificationIsTheRoomHomeListsWithMyRole() {
        val uid = 8_950_001L
        val room = channel("c-home95", uid, "Own", voice = "Stage", text = null).rooms.values.single()
        // The notification extras name the room by its scheme action and its ids, with roomType as
        // a string.
        openHome(uid, Intent().putExtra("schemeAction", "room").putExtra("channelId", "c-home95").putExtra("roomId", room.roomId).putExtra("roomType", "1"))
        val info = nextStarted { shadowOf(app).nextStartedActivity }.getParcelableExtra<MSRoomInfo>("room_info")!!
        // The user owns the channel, and the room info carries role 2 along with the room's name
        // and ugid.
        assertEquals(listOf("Stage", room.ugid, 2), listOf(info.roomName, info.ugid, info.role))
    }

    // --- helpers

    private fun channel(id: String, owner: Long, name: String, voice: String?, text: String?): MessengerService.Channel {
        // The second argument is the owner times ten; with owner 8_100_001 that is 81_000_010.
        val channel = MessengerService.createChannel(id, owner * 10, owner)
        channel.name = name
        // Rooms are made voice before text, and only those present count. Both rooms give
        // c-home1-r0 with 81_000_011 and c-home1-r1 with 81_000_012, while a text-only channel's
        // room is -r0. Every room's limit is set to 99.
        listOfNotNull(voice?.let { it to 1 }, text?.let { it to 2 }).forEachIndexed { i, (roomName, type) ->
            MessengerService.createRoom(id, "$id-r$i", owner * 10 + i + 1, type).apply { this.name = roomName; limit = 99 }
        }
        return channel
    }

    /** The program's start with a saved account: SplashActivity's intent, answered by HomeActivity. */
    private fun openHome(uid: Long, extras: Intent = Intent()): HomeActivity {
        // The account is bound before the splash starts, so the splash takes the saved-account
        // path to home.
        bindSavedAccount(uid)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val intent = shadowOf(splash).nextStartedActivity.putExtras(extras)
        // Checks that the splash routed to home's action and that the manifest resolves it to
        // HomeActivity before building it.
        assertEquals("com.lanrotec.mobile.ACTION_HOME", intent.action)
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(HomeActivity::class.java.name, info.name)
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    /** The owner's invite link for the channel's first room, as the owner's app asks for it. */
    private fun linkFor(owner: Long, channelId: String, linkType: Int = 0): String {
        // The link targets the first key of the channel's rooms, the only room in each seeded
        // channel here.
        val roomId = MessengerService.channels.getValue(channelId).rooms.keys.first()
        // The link is read from the link field of the JSON answer.
        return OtherUser(owner, 0).ask("dhInvite", "getLinkB", """{"channelId":"$channelId","roomId":"$roomId","linkType":$linkType}""").asJsonObject.get("link").asString
    }

    /** Another user on another phone: a connection of its own to the backend, in a group. */
    private class OtherUser(uid: Long, group: Long) : SvcBackend.Client {
        /**
         * Pushes are added from backend callbacks while tests poll this list.
         */
        val pushes = CopyOnWriteArrayList<String>()
        private val session = SvcBackend.connect(0, this)

        /**
         * Binds the session to the uid, then subscribes to one group under
         * MessengerService.LARGE_ID_BASE. Group 0 serves plain requests, and a room's ugid
         * receives that room's pushes.
         */
        init {
            SvcBackend.bind(session, uid, "token-$uid")
            SvcBackend.subscribe(session, listOf(Pair(MessengerService.LARGE_ID_BASE, group)), true)
        }

        fun ask(server: String, func: String, json: String): JsonElement {
            val packet = RequestPacket().apply { body = json }
            val answer = SvcBackend.call(session, server, func, MessageNano.toByteArray(packet), emptyMap())
            // The reply is a ChannelInfo message whose data field holds the JSON.
            return JsonParser().parse(MessageNano.mergeFrom(ChannelInfo(), answer.bytes).data)
        }

        fun say(channelId: String, roomId: String, text: String) =
            SvcBackend.call(session, "dhChat", "sendChatMessage", MessageNano.toByteArray(RequestPacket().apply {
                body = """{"channelId":"$channelId","roomId":"$roomId","text":"$text"}"""
            }), emptyMap())

        override fun onBroadcast(groupId: Long, subGroupId: Long, serverName: String, funcName: String, msg: ByteArray) {
            // The data string of every broadcast is kept, whatever group or function sent it.
            pushes.add(MessageNano.mergeFrom(ChannelInfo(), msg).data)
        }

        override fun onUnicast(serverName: String, funcName: String, msg: ByteArray) {}
        override fun onForceUnbind(reason: String) {}
    }

    /** The text of the latest toast (ToastUtils shows its own view). */
    private fun toastText() = (ShadowToast.getLatestToast().view as ViewGroup).let { v ->
        (0 until v.childCount).map { v.getChildAt(it) }.filterIsInstance<TextView>().joinToString { it.text }
    }

    /**
     * Lists a view and all its descendants depth first, each parent before its children.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** The views under one of the fragment's views, its lists laid out as a screen would (so they bind their rows). */
    private fun Fragment.views(id: Int): List<View> {
        val root = view!!.findViewById<View>(id)
        // Measuring and laying out each RecyclerView in a 1080 by 1920 box makes it bind its rows.
        // The tree is then walked again so those rows are included.
        all(root).filterIsInstance<RecyclerView>().forEach { it.measure(0, 0); it.layout(0, 0, 1080, 1920) }
        return all(root)
    }

    private fun Fragment.texts(id: Int) = views(id).filterIsInstance<TextView>().map { it.text.toString() }

    private fun HomeActivity.texts() = channels().texts(R.id.rooms_viewpager)

    private fun HomeActivity.clickText(text: String) =
        channels().views(R.id.rooms_viewpager).filterIsInstance<TextView>().first { it.text == text }.performClick()

    private fun HomeActivity.longClickText(text: String) =
        channels().views(R.id.rooms_viewpager).filterIsInstance<TextView>().first { it.text == text }.performLongClick()
}
