package com.lanrotec.mobile.home

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParser
import com.google.protobuf.nano.MessageNano
import com.lanrotec.mobile.app.splash.SplashActivity
import com.lanrotec.mobile.framework.widget.CommonInputView
import com.lanrotec.mobile.home.fragments.HomeFragment
import com.lanrotec.mobile.home.ui.room.CreateRoomActivity
import com.lanrotec.mobile.host.waitUntil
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
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.FakeAuthModel
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.ServiceCallInfo
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceManager

/** The home screens from the program's start with a saved account, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun routesOnThisApp() {
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        ARouter.openDebug() // a route with no screen yet (the chat rooms) shows ARouter's "no route" toast
    }

    @Test
    fun theNextStartWithASavedAccountShowsHomeWithMyChannelsAndTheirRooms() {
        val uid = 8_100_001L
        channel("c-home1", uid, "Guild", voice = "Lobby", text = "News")
        val home = openHome(uid)
        val fragment = home.channels()
        waitUntil("channels") { fragment.channelAdapter.channelList.map { it.channelName } == listOf("Guild") }
        waitUntil("rooms") { home.texts().containsAll(listOf("Lobby", "News")) }
    }

    @Test
    fun aCreatedRoomIsListedThroughThePushAndItsSettingsRenameIt() {
        val uid = 8_200_001L
        channel("c-home2", uid, "Makers", voice = "Hall", text = null)
        val home = openHome(uid)
        waitUntil("rooms") { home.texts().contains("Hall") }

        home.clickText(app.getString(R.string.home_room_voice_title)) // the voice title row: create a voice room
        val create = Robolectric.buildActivity(CreateRoomActivity::class.java, next { shadowOf(home).nextStartedActivity }).setup().get()
        create.findViewById<CommonInputView>(R.id.room_name_input_view).setText("Stage")
        create.findViewById<CommonInputView>(R.id.room_capacity_input_view).setText("50")
        create.findViewById<View>(R.id.tv_create_text).performClick()
        waitUntil("created") { MessengerService.channels.getValue("c-home2").rooms.size == 2 }
        waitUntil("finished") { create.isFinishing }
        waitUntil("listed") { home.texts().contains("Stage") }

        home.longClickText("Stage")
        val settings = next { shadowOf(home).nextStartedActivity }
        val room = settings.getParcelableExtra<com.lanrotec.mobile.home.api.MSRoomInfo>("room_info")
        assertEquals(50, room.limit)
        val activity = Robolectric.buildActivity(Class.forName(settings.component!!.className) as Class<android.app.Activity>, settings).setup().get()
        activity.findViewById<CommonInputView>(R.id.room_name_input_view).setText("Main stage")
        activity.findViewById<CommonInputView>(R.id.room_capacity_input_view).setText("120")
        activity.findViewById<View>(R.id.tv_save).performClick()
        waitUntil("renamed") { activity.isFinishing && home.texts().contains("Main stage") }
        assertEquals(120, MessengerService.channels.getValue("c-home2").rooms.values.single { it.name == "Main stage" }.limit)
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
        assertEquals(20, name.inputText.length) // the field takes at most 20 characters
        val capacity = create.findViewById<CommonInputView>(R.id.room_capacity_input_view)
        for ((roomName, limit, tip) in listOf(Triple("", "99", R.string.home_room_name_length_tip),
                Triple("Ok", "0", R.string.home_room_capacity_length_tip),
                Triple("Ok", "2001", R.string.home_room_capacity_length_tip))) {
            name.setText(roomName)
            capacity.setText(limit)
            create.findViewById<View>(R.id.tv_create_text).performClick()
            assertEquals(app.getString(tip), toastText())
        }
        assertTrue(MessengerService.channels.getValue("c-home3").rooms.isEmpty())
    }

    @Test
    fun anInviteLinkAtStartJoinsTheLockedRoomWithItsPasswordAndOpensIt() {
        val owner = 8_400_009L
        channel("c-home4", owner, "Club", voice = "Vault", text = null).rooms.values.single().password = "1234"
        val link = linkFor(owner, "c-home4")
        val uid = 8_400_001L
        val home = openHome(uid, Intent().putExtra("inviteLink", link))
        val card = next { shadowOf(app).nextStartedActivity }
        val invite = Robolectric.buildActivity(Class.forName(card.component!!.className) as Class<android.app.Activity>, card).setup().get()

        invite.findViewById<EditText>(R.id.et_password).setText("0000") // a wrong password
        invite.findViewById<View>(R.id.btn_join).performClick()
        waitUntil("refused") { invite.findViewById<View>(R.id.password_error).visibility == View.VISIBLE }

        invite.findViewById<EditText>(R.id.et_password).setText("1234")
        invite.findViewById<View>(R.id.btn_join).performClick()
        waitUntil("joined and listed") { home.channels().channelAdapter.channelList.any { it.channelId == "c-home4" } }
        assertTrue(uid in MessengerService.channels.getValue("c-home4").members)
        waitUntil("the voice room asked for") { ShadowToast.getTextOfLatestToast().orEmpty().contains("/chatroom/voice") }
    }

    @Test
    fun aLinkToARoomThatNoLongerExistsShowsTheInvalidLinkPage() {
        val owner = 8_500_009L
        val club = channel("c-home5", owner, "Gone", voice = "Old", text = null)
        val link = linkFor(owner, "c-home5")
        club.rooms.clear()
        openHome(8_500_001L, Intent().putExtra("inviteLink", link))
        waitUntil("invalid link page") { shadowOf(app).peekNextStartedActivity()?.getStringExtra("invalidLink") == link }
    }

    // --- helpers

    /** The next activity started (ARouter starts them from the main thread's queue). */
    private fun next(started: () -> Intent?): Intent {
        var intent: Intent? = null
        waitUntil("started") { intent = started(); intent != null }
        return intent!!
    }

    private fun channel(id: String, owner: Long, name: String, voice: String?, text: String?): MessengerService.Channel {
        val channel = MessengerService.createChannel(id, owner * 10, owner)
        channel.name = name
        listOfNotNull(voice?.let { it to 1 }, text?.let { it to 2 }).forEachIndexed { i, (roomName, type) ->
            MessengerService.createRoom(id, "$id-r$i", owner * 10 + i + 1, type).apply { this.name = roomName; limit = 99 }
        }
        return channel
    }

    /** The program's start with a saved account: SplashActivity's intent, answered by HomeActivity. */
    private fun openHome(uid: Long, extras: Intent = Intent()): HomeActivity {
        waitUntil("connected") { ServiceManager.getConnectStatus() == ConnectStatus.CONNECTED }
        AuthStore.setModel(FakeAuthModel(uid, AuthState.SUCCESS, Account.Builder().withUserId(uid).withAutoLogin(true).build()))
        ServiceManager.bind(uid, "token-$uid", object : IBindCallback {
            override fun onBindResult(appId: Long, resultCode: Int, description: String) {}
            override fun onBindFail(result: ServiceFailResult, exception: Exception?) {}
            override fun onBindSuccess(info: ServiceCallInfo) {}
        })
        waitUntil("bound") { ServiceManager.getConnectStatus() == ConnectStatus.BINDED }
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val intent = shadowOf(splash).nextStartedActivity.putExtras(extras)
        assertEquals("com.lanrotec.mobile.ACTION_HOME", intent.action)
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(HomeActivity::class.java.name, info.name)
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    /** The owner's invite link for the channel's first room, as the owner's app asks for it. */
    private fun linkFor(owner: Long, channelId: String): String {
        val session = SvcBackend.connect(0, object : SvcBackend.Client {
            override fun onBroadcast(groupId: Long, subGroupId: Long, serverName: String, funcName: String, msg: ByteArray) {}
            override fun onUnicast(serverName: String, funcName: String, msg: ByteArray) {}
            override fun onForceUnbind(reason: String) {}
        })
        SvcBackend.bind(session, owner, "token-$owner")
        val roomId = MessengerService.channels.getValue(channelId).rooms.keys.first()
        val packet = RequestPacket().apply { body = """{"channelId":"$channelId","roomId":"$roomId","linkType":0}""" }
        val answer = SvcBackend.call(session, "dhInvite", "getLinkB", MessageNano.toByteArray(packet), emptyMap())
        val data = MessageNano.mergeFrom(ChannelInfo(), answer.bytes).data
        return JsonParser().parse(data).asJsonObject.get("link").asString
    }

    /** The text of the latest toast (ToastUtils shows its own view). */
    private fun toastText() = (ShadowToast.getLatestToast().view as ViewGroup).let { v ->
        (0 until v.childCount).map { v.getChildAt(it) }.filterIsInstance<TextView>().joinToString { it.text }
    }

    private fun HomeActivity.channels() =
        supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    private fun HomeActivity.views(): List<View> {
        fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        val pager = channels().view!!.findViewById<View>(R.id.rooms_viewpager)
        // Lay the pages out as a screen would, so the room lists bind their rows.
        all(pager).filterIsInstance<RecyclerView>().forEach { it.measure(0, 0); it.layout(0, 0, 1080, 1920) }
        return all(pager)
    }

    private fun HomeActivity.texts() = views().filterIsInstance<TextView>().map { it.text.toString() }

    private fun HomeActivity.clickText(text: String) =
        views().filterIsInstance<TextView>().first { it.text == text }.performClick()

    private fun HomeActivity.longClickText(text: String) =
        views().filterIsInstance<TextView>().first { it.text == text }.performLongClick()
}
