/*
 * End-to-end Robolectric tests of the chat rooms. Each test creates a channel and rooms in
 * MessengerService, opens the home screen for a uid, taps the room's row and drives the room's
 * screen by clicks and long presses. OtherUser objects act as further users through their own
 * SvcBackend sessions and collect the room's broadcasts. Results are awaited with waitUntil polls
 * on the shown texts, on YYLiveRtcEngine's mute and channel state, on IVoiceController, or on
 * those broadcasts. The home screen is kept in the home field so that later steps can open more
 * rows from it. Each test uses its own uid and channel id, which keeps its records apart in the
 * shared backend.
 */
package com.lanrotec.mobile.chatroom

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.fentezo.hagotv.settings.photopick.PictureTakerActivity
import com.yy.hiidostatis.api.HiidoSDK
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lanrotec.mobile.chatroom.api.IVoiceController
import com.lanrotec.mobile.chatroom.ui.txtchat.BrowseImageActivity
import com.lanrotec.mobile.chatroom.ui.txtchat.ChatTextAdapter
import com.lanrotec.mobile.chatroom.ui.txtchat.TxtChatRoomFragment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.protobuf.nano.MessageNano
import com.lanrotec.mobile.chatroom.ui.txtchat.TxtChatRoomActivity
import com.lanrotec.mobile.chatroom.ui.voicechat.VoiceRoomActivity
import com.lanrotec.mobile.chatroom.ui.voicetoolbar.VoiceToolbar
import android.support.v4.app.DialogFragment
import android.view.MotionEvent
import com.lanrotec.mobile.home.HomeActivity
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.lanrotec.mobile.home.ui.invitelink.InviteLinkActivity
import com.lanrotec.mobile.framework.util2.UnreadCountStore
import com.lanrotec.mobile.home.ui.share.ShareChannelActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.lanrotec.mobile.host.channels
import com.lanrotec.mobile.host.openHome
import com.lanrotec.mobile.host.nextStarted
import com.lanrotec.mobile.host.waitUntil
import com.yy.mobile.framework.internalStorageFree
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import com.yy.yylivesdk4cloud.YYLiveRtcEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.server.StandInServer
import standin.signin.ProviderServer
import com.lanrotec.mobile.home.ui.share.ShareChannelFragment
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import svcbackend.MessengerService
import svcbackend.SvcBackend
import tv.athena.core.axis.AxisCenter
import java.util.concurrent.CopyOnWriteArrayList

/** The chat rooms, opened from home as a user would, with another user acting through the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatRoomTest {

    companion object {
        /** The https host of the chat's pictures (before the app builds its HTTP client). */
        @BeforeClass
        @JvmStatic
        fun httpsStandIn() = ProviderServer.start()
    }

    /**
     * The test application: its shadow records started activities and granted permissions, and the
     * string resources are read from it.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun routesOnThisApp() {
        // Points ARouter's internal static context at this test's application by reflection, so
        // routed starts are recorded on this application's shadow.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        // The microphone permission is granted up front so the voice rooms can connect without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // 1L shl 30 is 1 GiB of reported free internal storage.
        internalStorageFree(1L shl 30) // BaseActivity closes its screens on a full phone
    }

    @Test
    fun aVoiceRoomFromHomeShowsItsMembersConnectsToVoiceTogglesTheMicAndLeaves() {
        val uid = 9_100_001L
        val room = channel("c-chat1", uid, 1)
        val other = OtherUser(uid + 1, room.ugid)
        other.ask("dhRoomAction", "enterRoom", """{"channelId":"c-chat1","roomId":"${room.roomId}"}""")
        val voice = openRoom(uid, VoiceRoomActivity::class.java)
        // Members are shown by their uid as text, so the other user is found as the text uid + 1.
        waitUntil("members") { voice.texts().contains("${uid + 1}") }

        connect(voice, room)
        // The connect button goes GONE once my voice is on the seats.
        waitUntil("on the seats") { voice.findViewById<View>(R.id.btn_connect_to_voice).visibility == View.GONE }
        // The other user's session must have received an enterRoomMsg broadcast carrying my uid.
        assertTrue(other.pushes.any { it.startsWith("enterRoomMsg") && it.contains("\"uid\":$uid") })
        voice.findViewById<View>(R.id.iv_microphone).performClick()
        waitUntil("muted") { YYLiveRtcEngine.getInstance().isLocalMuted }
        voice.findViewById<View>(R.id.iv_microphone).performClick()
        waitUntil("unmuted") { !YYLiveRtcEngine.getInstance().isLocalMuted }
        voice.findViewById<View>(R.id.iv_speaker).performClick() // the speaker off takes the mic with it
        // Speaker off must mute the other user's remote stream and my local mic together, and
        // turning the speaker back on must undo both.
        waitUntil("speaker off") { YYLiveRtcEngine.getInstance().isRemoteMuted("${uid + 1}") && YYLiveRtcEngine.getInstance().isLocalMuted }
        voice.findViewById<View>(R.id.iv_speaker).performClick()
        waitUntil("speaker on") { !YYLiveRtcEngine.getInstance().isRemoteMuted("${uid + 1}") && !YYLiveRtcEngine.getInstance().isLocalMuted }

        other.ask("dhRoomAction", "quitRoom", """{"channelId":"c-chat1","roomId":"${room.roomId}"}""")
        // The other user's quit removes its uid from the shown members.
        waitUntil("the other left") { !voice.texts().contains("${uid + 1}") }

        voice.findViewById<View>(R.id.iv_quit).performClick()
        // A null channel means the voice engine has left the room.
        waitUntil("left") { YYLiveRtcEngine.getInstance()?.channel == null }
        // This query runs right after the quit click, but its answer is checked only after the
        // quitRoomMsg wait.
        val inRoom = other.ask("dhRoomAction", "queryUserInVoiceRoom", "{}")
        waitUntil("left the room") { other.pushes.any { it.startsWith("quitRoomMsg") && it.contains("\"uid\":$uid") } }
        // The answer must exist; its roomInfo may be absent or JSON null.
        assertTrue(inRoom!!.get("roomInfo") == null || inRoom.get("roomInfo").isJsonNull)
    }

    @Test
    fun otherScreensSeeAndMuteTheVoiceRoomThroughIVoiceController() {
        val uid = 9_600_001L
        val room = channel("c-chat6", uid, 1)
        val voice = openRoom(uid, VoiceRoomActivity::class.java)
        waitUntil("room shown") { voice.findViewById<View>(R.id.btn_connect_to_voice).isShown }
        connect(voice, room)
        // The controller is looked up through AxisCenter, and the test fails at once if no service
        // is registered.
        val controller = AxisCenter.getService(IVoiceController::class.java)!!
        // voiceRoomId is set only once the connection is reported, so the test waits for it before
        // reading channelId.
        waitUntil("reported") { controller.voiceRoomId == room.roomId }
        assertEquals("c-chat6", controller.channelId)
        // Muting through the controller must reach the voice engine's local mute.
        controller.setMicrophoneState(false)
        waitUntil("muted") { YYLiveRtcEngine.getInstance().isLocalMuted }

        // Leaving here clears the engine channel and the controller's room before the next test.
        leave(voice)
    }

    @Test
    fun enteringAndLeavingAVoiceRoomIsReportedToThePcuCollector() {
        // StandInServer collects the statistics records the app sends. The finally block stops it
        // even when a wait fails.
        val server = StandInServer().start()
        try {
            val uid = 9_700_001L
            val room = channel("c-chat7", uid, 1)
            val voice = openRoom(uid, VoiceRoomActivity::class.java)
            waitUntil("room shown") { voice.findViewById<View>(R.id.btn_connect_to_voice).isShown }
            connect(voice, room)
            // Selects this channel's sjyychndo records of one type from everything the server
            // collected.
            val mine = { type: String -> server.statistics.filter { it["act"] == "sjyychndo" && it["sid"] == "c-chat7" && it["type"] == type } }
            // A type "2" record is waited for as the entry, and it must carry my uid.
            waitUntil("entry reported") { mine("2").any { it["uid"] == "$uid" } }
            // the statistics service gets the same record
            waitUntil("and to statistics") { HiidoSDK.instance().reports.any { it.kind == "content" && it.id == "sjyychndo" && it.label.contains("sid=c-chat7") && it.label.contains("type=2") } }
            voice.findViewById<View>(R.id.iv_quit).performClick()
            // Exactly one type "3" record must exist, with the same sessid as the single entry
            // record, so the two records pair into one session.
            waitUntil("leave reported") { mine("3").singleOrNull()?.get("sessid") == mine("2").single()["sessid"] }
        } finally {
            server.stop()
        }
    }

    @Test
    fun twoUsersTalkInATextRoomWithHistoryAndMyRollback() {
        val uid = 9_200_001L
        val room = channel("c-chat2", uid, 2)
        val other = OtherUser(uid + 1, room.ugid)
        // Said before the room is opened, so it must arrive as history rather than live.
        other.say(room, "said before")
        // A picture tag with a size that is no number is passed over in the history.
        other.ask("dhChat", "sendChatMessage", """{"channelId":"c-chat2","roomId":"${room.roomId}","text":"[imgupload w=\"wide\" h=\"30\"]k2.jpg[/imgupload]","cmid":"img2"}""")
        val text = openRoom(uid, TxtChatRoomActivity::class.java)
        // History is loaded when the screen opens, even though the picture message with a
        // non-numeric width is skipped.
        waitUntil("history") { text.texts().contains("said before") }

        other.say(room, "hi there")
        waitUntil("live message") { text.texts().contains("hi there") }
        // Text is shown as typed.
        other.say(room, "<b>bold</b> & co")
        // The markup must appear literally, not rendered or escaped.
        waitUntil("shown as typed") { text.texts().contains("<b>bold</b> & co") }
        text.findViewById<EditText>(R.id.input_et).setText("hello back")
        text.findViewById<View>(R.id.mc_send_tv_wrapper_layout).performClick()
        // My send reaches the other user as a sendChatMessageMsg broadcast with the typed text.
        waitUntil("sent") { other.pushes.any { it.startsWith("sendChatMessageMsg") && it.contains("hello back") } }
        // The text must be shown exactly once, so the local copy and the message coming back from
        // the room are not both listed.
        waitUntil("shown once") { text.texts().count { it == "hello back" } == 1 }

        val list = text.findViewById<RecyclerView>(R.id.chat_list)
        // The progress bar goes GONE once the send is confirmed, and the rollback is tried only
        // after that.
        waitUntil("sent mark") { views(list).any { it.id == R.id.msg_sending_pb && it.visibility == View.GONE } }
        // A long press on the text of the last item, my own message, asks for the rollback.
        views(list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView).first { it.id == R.id.msg_tv }.performLongClick()
        // My message is replaced in the list by the withdraw_msg2 text.
        waitUntil("rolled back") { text.texts().contains(app.getString(R.string.withdraw_msg2)) && !text.texts().contains("hello back") }
        assertTrue(other.pushes.any { it.startsWith("rollbackChatMessageMsg") })
    }

    @Test
    fun anInviteLinkInChatShowsTheRoomCardAndJoinOpensItsRoom() {
        val uid = 9_800_001L
        val room = channel("c-chat8", uid, 2)
        // The target room's number, uid * 10 + 2, stays apart from the channel's (uid * 10) and
        // the first room's (uid * 10 + 1) set in channel().
        val target = MessengerService.createRoom("c-chat8", "c-chat8-v", uid * 10 + 2, 1).apply { name = "Lounge" }
        val link = "https://share.chatservice.example/invite/B0C8001"
        MessengerService.links[link] = target // the link the other user shares
        val other = OtherUser(uid + 1, room.ugid)
        other.say(room, "welcome")
        val text = openRoom(uid, TxtChatRoomActivity::class.java)
        waitUntil("history") { text.texts().contains("welcome") }
        other.say(room, "come $link")
        // The card is resolved through MessengerService.links, so the target room's name "Lounge"
        // appears in the chat.
        waitUntil("card resolved") { text.texts().contains("Lounge") }
        views(text.findViewById(R.id.chat_list)).first { it.id == R.id.mc_btn_join }.performClick()
        // The join button starts an activity whose inviteLink extra is the link itself.
        val card = next(text)
        assertEquals(link, card.getStringExtra("inviteLink"))
        val invite = Robolectric.buildActivity(InviteLinkActivity::class.java, card).setup().get()
        // The invite screen shows the channel name set by channel().
        assertEquals("Guild c-chat8", invite.findViewById<TextView>(R.id.channel_name).text.toString())
        invite.findViewById<View>(R.id.btn_join).performClick()
        // Joining forwards the linked room c-chat8-v, not the chat's own room, as the room_info
        // extra.
        assertEquals("c-chat8-v", next(invite).getParcelableExtra<MSRoomInfo>("room_info")!!.roomId)
    }

    @Test
    fun aPictureFromTheOtherUserOpensFullScreenAndIsSharedToARoomByItsName() {
        val server = StandInServer().start()
        // What the other user's upload left in COS.
        server.files["chat/k9.jpg"] = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        try {
            val uid = 9_900_001L
            val room = channel("c-chat9", uid, 2)
            val other = OtherUser(uid + 1, room.ugid)
            other.say(room, "welcome")
            val text = openRoom(uid, TxtChatRoomActivity::class.java)
            waitUntil("history") { text.texts().contains("welcome") }
            // The tag's w and h match the stored 40 by 30 image.
            other.ask("dhChat", "sendChatMessage", """{"channelId":"c-chat9","roomId":"${room.roomId}","text":"[imgupload w=\"40\" h=\"30\"]k9.jpg[/imgupload]","cmid":"img9"}""")
            var picture: View? = null
            // The thumbnail is taken only once it has a click listener, that is, once it can be
            // opened.
            waitUntil("picture shown") { picture = views(text.findViewById(R.id.chat_list)).firstOrNull { it.id == R.id.msg_thumbnail_container_iv && it.hasOnClickListeners() }; picture != null }
            picture!!.performClick()
            // The start may be recorded on the application or on the text screen, so both are
            // checked.
            val browse = shadowOf(app).nextStartedActivity ?: shadowOf(text).nextStartedActivity
            assertEquals(BrowseImageActivity::class.java.name, browse.component!!.className)
            // One of the extras must be an address ending in /k9.jpg.
            assertTrue(browse.extras!!.keySet().any { browse.extras!!.get(it).toString().endsWith("/k9.jpg") })

            val full = Robolectric.buildActivity(BrowseImageActivity::class.java, browse).setup().get()
            // The download button becomes visible once the full image has loaded.
            waitUntil("loaded") { full.findViewById<View>(R.id.mc_browse_download_iv).visibility == View.VISIBLE }
            full.findViewById<View>(R.id.mc_browse_iv).performLongClick()
            // A long press on the picture opens a dialog, whose share-to-channel row is tapped.
            tapInDialog(app.getString(R.string.share_to_channel_item))
            val share = nextStarted { shadowOf(app).nextStartedActivity }
            assertEquals(ShareChannelActivity::class.java.name, share.component!!.className)
            // The share screen must hold exactly one fragment, and it is used as
            // ShareChannelFragment.
            val picker = Robolectric.buildActivity(ShareChannelActivity::class.java, share).setup().get().supportFragmentManager.fragments.single() as ShareChannelFragment
            // Scrolls to the channel first so its row is laid out before the views are searched.
            picker.view!!.findViewById<RecyclerView>(R.id.channels_rv).scrollToPosition(picker.channelAdapter!!.indexOfChannel("c-chat9"))
            views(picker.view!!.findViewById(R.id.channels_rv)).filterIsInstance<TextView>().first { it.text == "Guild c-chat9" }.performClick()
            var row: TextView? = null
            waitUntil("rooms") { row = views(picker.view!!.findViewById(R.id.rooms_viewpager)).filterIsInstance<TextView>().firstOrNull { it.text == "Room c-chat9" }; row != null }
            row!!.performClick()
            waitUntil("share dialog") { picker.childFragmentManager.fragments.any { it.view != null } }
            picker.childFragmentManager.fragments.single().view!!.findViewById<View>(R.id.tv_send).performClick()
            // The shared message must come from my uid and name the same k9.jpg file, so the
            // picture is shared by its name and not uploaded again.
            waitUntil("shared by its name") { other.pushes.any { it.contains("\"fromUid\":$uid") && it.contains("]k9.jpg[/imgupload]") } }
        } finally {
            server.stop()
        }
    }

    @Test
    fun aPictureAndAVideoPickedFromTheInputAreUploadedAndSentAgainAsTheirKindWhenTheyFailed() {
        val uid = 9_960_001L
        val room = channel("c-chat11", uid, 2)
        val other = OtherUser(uid + 1, room.ugid)
        val text = openRoom(uid, TxtChatRoomActivity::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A 40 by 30 bitmap written to the cache directory as a quality-90 JPEG.
        val picture = File(app.cacheDir, "p11.jpg").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        // The video file holds 2048 bytes of a repeating byte pattern. Its length 2048 is looked
        // for in the sent video tag.
        val video = File(app.cacheDir, "v11.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // Reports a duration of 1500 for the video file; that number is also expected in the sent
        // tag.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500")
        // Supplies the frame the app reads from the video at time 1.
        ShadowMediaMetadataRetriever.addFrame(video.path, 1L, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)) // the cover frame
        listOf("http.proxyHost", "http.proxyPort").forEach { System.clearProperty(it) } // no file store reached: both fail
        pick(text, app.getString(R.string.home_choose_from_album), picture)
        pick(text, app.getString(R.string.choose_video_from_gallery), video)
        val list = text.findViewById<RecyclerView>(R.id.chat_list)
        // The resend icons currently shown, one per failed upload.
        val resend = { views(list).filter { it.id == R.id.msg_image_resend_iv && it.isShown } }
        // Both the picture and the video must have failed before the server is started.
        waitUntil("both failed") { resend().size == 2 }

        val server = StandInServer().start()
        try {
            // Taps the first shown resend icon twice, now that the server is running.
            repeat(2) { resend().first().performClick() }
            waitUntil("picture sent") { other.pushes.any { it.startsWith("sendChatMessageMsg") && it.contains("[imgupload") } }
            // The video tag must carry both the 1500 duration and the 2048-byte size.
            waitUntil("video sent") { other.pushes.any { it.contains("[videoupload") && it.contains("1500") && it.contains("2048") } }
            // The server must hold a file whose bytes equal the video's.
            assertTrue(server.files.values.any { it.contentEquals(video.readBytes()) })
            // No broadcast may contain the app's cache path, so the local file path is not sent.
            assertTrue(other.pushes.none { it.contains(app.cacheDir.path) })
        } finally {
            server.stop()
        }
    }

    @Test
    fun scrollingToTheTopPagesBackThroughTheHistory() {
        val uid = 9_996_001L
        val room = channel("c-chat16", uid, 2)
        val other = OtherUser(uid + 1, room.ugid)
        (1..25).forEach { other.say(room, "old $it") }
        val text = openRoom(uid, TxtChatRoomActivity::class.java)
        val list = text.findViewById<RecyclerView>(R.id.chat_list)
        val adapter = list.adapter as ChatTextAdapter
        // The first page holds 20 of the 25 messages, so the oldest one shown is "old 6" (messages
        // 6 to 25).
        waitUntil("the latest page") { adapter.itemCount == 20 }
        assertEquals("old 6", adapter.getDataItem(0).text)
        // Each poll scrolls far up to load the older page. The 25 messages plus one unread tip
        // make 26 items.
        waitUntil("the page before, the unread tip above all 25") { list.scrollBy(0, -100_000); adapter.itemCount == 26 }
        // The tip counts all 25 messages as new and sits above "old 1".
        assertEquals(listOf("25 new messages", "old 1"), listOf(adapter.getDataItem(0).text, adapter.getDataItem(1).text))
    }

    @Test
    fun emptyTextIsNotSentAndSomeoneElsesMessageCannotBeRolledBack() {
        val uid = 9_300_001L
        val room = channel("c-chat3", uid, 2)
        val other = OtherUser(uid + 1, room.ugid)
        other.say(room, "not yours")
        val text = openRoom(uid, TxtChatRoomActivity::class.java)
        waitUntil("history") { text.texts().contains("not yours") }
        // Input of spaces only; the final count shows it was not sent.
        text.findViewById<EditText>(R.id.input_et).setText("   ")
        text.findViewById<View>(R.id.mc_send_tv_wrapper_layout).performClick()

        val fragment = text.supportFragmentManager.findFragmentByTag(TxtChatRoomFragment.TAG) as TxtChatRoomFragment
        val list = text.findViewById<RecyclerView>(R.id.chat_list).adapter as ChatTextAdapter
        // Calls onRollback directly on the last item, the other user's message.
        fragment.onRollback(list.getDataItem(list.itemCount - 1))
        // The refusal is read from the toast's custom view with toastText.
        waitUntil("refused") { ShadowToast.getLatestToast() != null && toastText() == app.getString(R.string.withdraw_failed2) }
        // Only the other user's one message was sent in the room.
        assertEquals(1, other.pushes.count { it.startsWith("sendChatMessageMsg") })
    }

    @Test
    fun mentionsPickAMemberByNicknameAndAMentionOfMeShowsTheBanner() {
        val uid = 9_500_001L
        val room = channel("c-chat5", uid, 2)
        // A session in group 0 subscribes the other user to the channel so it is listed as a
        // member. A second session then joins the room's group to hear the room.
        OtherUser(uid + 1, 0).ask("dhRoom", "subscribeChannel", """{"channelId":"c-chat5"}""") // the other joins the channel
        val other = OtherUser(uid + 1, room.ugid)
        val text = openRoom(uid, TxtChatRoomActivity::class.java)
        val input = text.findViewById<EditText>(R.id.input_et)
        input.setText("@")
        val at = text.findViewById<RecyclerView>(R.id.at_member_list)
        // Typing "@" shows the member list, and exactly one member must be offered.
        waitUntil("members offered") { at.isShown && at.adapter?.itemCount == 1 }
        // Walking the list lays out the RecyclerView so its view holder at position 0 exists.
        views(at)
        at.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The picked member is inserted as "@", the uid and a trailing space.
        assertEquals("@${uid + 1} ", input.text.toString())
        text.findViewById<View>(R.id.mc_send_tv_wrapper_layout).performClick()
        // The sent text wraps the uid in atmember tags and also lists it in atUids.
        waitUntil("mention sent") { other.pushes.any { it.contains("[atmember]${uid + 1}[/atmember]") && it.contains("\"atUids\":[${uid + 1}]") } }

        val list = text.findViewById<RecyclerView>(R.id.chat_list)
        waitUntil("heard back") { views(list).any { it.id == R.id.msg_sending_pb && it.visibility == View.GONE } } // the room's pushes reach me
        // A message from the other user with my uid in atUids must show the mention banner.
        other.ask("dhChat", "sendChatMessage", """{"channelId":"c-chat5","roomId":"${room.roomId}","text":"look","atUids":[$uid],"cmid":"at1"}""")
        waitUntil("banner") { text.findViewById<View>(R.id.msg_notify_view).isShown }
    }

    @Test
    fun aLongPressOnAVoiceRoomMemberOffersToMentionThem() {
        val uid = 9_950_001L
        val room = channel("c-chat10", uid, 1)
        OtherUser(uid + 1, room.ugid).ask("dhRoomAction", "enterRoom", """{"channelId":"c-chat10","roomId":"${room.roomId}"}""")
        val voice = openRoom(uid, VoiceRoomActivity::class.java)
        connect(voice, room)
        val members = voice.findViewById<RecyclerView>(R.id.members_rv)
        var avatar: View? = null
        // Looks for an avatar with a long-click listener whose grandparent holds the other user's
        // uid as text. The wait also needs the chat input to exist.
        waitUntil("members") { avatar = views(members).firstOrNull { it.id == R.id.iv_avatar && it.hasOnLongClickListeners() &&
            views(it.parent.parent as View).any { t -> t is TextView && t.text == "${uid + 1}" } }; avatar != null && voice.findViewById<View>(R.id.input_et) != null }
        avatar!!.performLongClick()
        // The long press opens a dialog that offers the member by uid, and that row is tapped.
        tapInDialog("${uid + 1}")
        // The mention lands in the input as "@", the uid and a space.
        waitUntil("mentioned") { voice.findViewById<EditText>(R.id.input_et).text.toString() == "@${uid + 1} " }
        leave(voice)
    }

    @Test
    fun bansInMyVoiceRoomMuteMeStopMyTypingAndTellMeWhy() {
        val uid = 9_970_001L
        val room = channel("c-chat12", uid, 1)
        val voice = openRoom(uid, VoiceRoomActivity::class.java)
        connect(voice, room)
        waitUntil("mic on") { !YYLiveRtcEngine.getInstance().isLocalMuted }
        val toolbar = voice.findViewById<VoiceToolbar>(R.id.container_voice_toolbars)
        // A "VOICE" ban on the room must show in the toolbar's ban info and mute my mic.
        MessengerService.banRoom("c-chat12", room.roomId, true, "VOICE")
        waitUntil("banned") { toolbar.getBanInfo().isVoiceBan && YYLiveRtcEngine.getInstance().isLocalMuted }
        MessengerService.banRoom("c-chat12", room.roomId, false, "VOICE")
        // Lifting the ban clears the ban info and unmutes the mic.
        waitUntil("lifted") { !toolbar.getBanInfo().isVoiceBan && !YYLiveRtcEngine.getInstance().isLocalMuted }

        waitUntil("the chat") { voice.findViewById<View>(R.id.chat_input) != null }
        val input = voice.findViewById<View>(R.id.chat_input)
        // A "TXT" ban on the room must make the chat input refuse a touch.
        MessengerService.banRoom("c-chat12", room.roomId, true, "TXT")
        waitUntil("typing stopped") { typingRefused(input) }
        MessengerService.banRoom("c-chat12", room.roomId, false, "TXT")
        waitUntil("typing again") { !typingRefused(input) }
        // A ban on my uid in the channel must raise the banned_dialog notice.
        MessengerService.banUser("c-chat12", uid, true)
        waitUntil("the notice says why") { noticeShows(voice, app.getString(R.string.banned_dialog)) }
        leave(voice)
    }

    @Test
    fun aBanInTheChannelStopsMyTypingInItsTextRoomUntilItIsLifted() {
        val uid = 9_980_001L
        val room = channel("c-chat13", uid, 2)
        val text = openRoom(uid, TxtChatRoomActivity::class.java)
        val input = text.findViewById<View>(R.id.chat_input)
        // A ban on my uid in the channel must raise the notice and make the input refuse a touch.
        MessengerService.banUser("c-chat13", uid, true)
        waitUntil("notice") { noticeShows(text, app.getString(R.string.banned_dialog)) }
        // The refusal toast shows the same banned_dialog text.
        assertTrue(typingRefused(input) && toastText() == app.getString(R.string.banned_dialog))
        MessengerService.banUser("c-chat13", uid, false)
        waitUntil("lifted") { !typingRefused(input) }
    }

    @Test
    fun inAnotherVoiceRoomTheToolbarShowsMyVoiceRoomAndQuitsItOnceConfirmed() {
        val uid = 9_990_001L
        val room = channel("c-chat14", uid, 1)
        // A second voice room in the same channel, named "Lounge".
        MessengerService.createRoom("c-chat14", "c-chat14-b", uid * 10 + 2, 1).apply { name = "Lounge"; limit = 99 }
        val voice = openRoom(uid, VoiceRoomActivity::class.java)
        connect(voice, room)

        // Lounge is opened from the kept home screen while my voice is still connected to the
        // first room.
        val lounge = home.openRow("Lounge", VoiceRoomActivity::class.java)
        val toolbar = lounge.findViewById<VoiceToolbar>(R.id.container_voice_toolbars)
        waitUntil("toolbar") { toolbar.isShown && lounge.texts().contains("Room c-chat14") }
        // Quitting from the toolbar must first ask for confirmation in a DialogFragment.
        toolbar.findViewById<View>(R.id.iv_quit).performClick()
        var confirm: DialogFragment? = null
        waitUntil("asked") { confirm = lounge.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull(); confirm?.dialog != null }
        assertTrue(views(confirm!!.dialog!!.window!!.decorView).any { it is TextView && it.text == app.getString(R.string.quit_voice) })
        assertEquals(room.roomId, YYLiveRtcEngine.getInstance()?.channel) // nothing left before the answer
        views(confirm!!.dialog!!.window!!.decorView).first { it.id == R.id.btn_confirm }.performClick()
        // After the confirmation, both the engine and the controller must have left the room.
        waitUntil("left") { YYLiveRtcEngine.getInstance()?.channel == null && AxisCenter.getService(IVoiceController::class.java)!!.voiceRoomId == null }
    }

    @Test
    fun aVoiceRoomsMembersComeInPagesAsTheListScrolls() {
        val uid = 9_995_001L
        val room = channel("c-chat15", uid, 1)
        (1..30).forEach { OtherUser(uid + it, room.ugid).ask("dhRoomAction", "enterRoom", """{"channelId":"c-chat15","roomId":"${room.roomId}"}""") }
        val voice = openRoom(uid, VoiceRoomActivity::class.java)
        val members = voice.findViewById<RecyclerView>(R.id.members_rv)
        // Each poll scrolls down 10,000 px so another page is requested, until all 30 members are
        // listed.
        waitUntil("every member, once") { members.scrollBy(0, 10_000); members.adapter!!.itemCount == 30 } // as a user scrolls down the list
    }

    @Test
    fun aFullVoiceRoomRefusesToConnectAFrozenOneTooAndALockedOneClosesOnceTold() {
        val uid = 9_400_001L
        // A limit of 1 with one member already inside makes the room full.
        val room = channel("c-chat4", uid, 1).apply { limit = 1 }
        // "Vault" has a password, which the last part of the test must hit.
        MessengerService.createRoom("c-chat4", "c-chat4-l", uid * 10 + 2, 1).apply { name = "Vault"; limit = 99; password = "1234" }
        MessengerService.createRoom("c-chat4", "c-chat4-f", uid * 10 + 3, 1).apply { name = "Frozen"; limit = 99 }
        OtherUser(uid + 1, room.ugid).ask("dhRoomAction", "enterRoom", """{"channelId":"c-chat4","roomId":"${room.roomId}"}""")
        val voice = openRoom(uid, VoiceRoomActivity::class.java)
        waitUntil("members") { voice.texts().contains("${uid + 1}") }
        voice.findViewById<View>(R.id.btn_connect_to_voice).performClick()
        waitUntil("the notice") { noticeShows(voice, app.getString(R.string.room_members_limit)) }
        // The refused connection leaves the engine outside this room.
        assertTrue(YYLiveRtcEngine.getInstance()?.channel != room.roomId)

        // A punished picture of a member freezes "Frozen", and home is told through a dialog
        // naming the channel and the room.
        MessengerService.punishPicture(uid + 1, "c-chat4", "c-chat4-f", 2, true) // a member's picture freezes the room
        waitUntil("home told") { views(ShadowDialog.getLatestDialog().window!!.decorView).any { it is TextView && it.text == app.getString(R.string.msg_freeze_room, "Guild c-chat4", "Frozen") } }
        val frozen = home.openRow("Frozen", VoiceRoomActivity::class.java)
        frozen.findViewById<View>(R.id.btn_connect_to_voice).performClick()
        // Connecting to the frozen room shows the room_frozen notice.
        waitUntil("frozen") { noticeShows(frozen, app.getString(R.string.room_frozen)) }

        val vault = home.openRow("Vault", VoiceRoomActivity::class.java)
        vault.findViewById<View>(R.id.btn_connect_to_voice).performClick()
        waitUntil("locked") { noticeShows(vault, app.getString(R.string.room_encrypted_tip)) }
        // Confirming the locked-room notice closes the screen.
        confirmNotice(vault)
        waitUntil("closed") { vault.isFinishing }
    }

    @Test
    fun aDeletedVoiceRoomOrChannelIsLeftAndClosedOnceToldAndAnotherRoomStillConnects() {
        val uid = 9_430_001L
        val room = channel("c-chat43", uid, 1)
        val next = MessengerService.createRoom("c-chat43", "c-chat43-n", uid * 10 + 2, 1).apply { name = "Next"; limit = 99 }
        val voice = openRoom(uid, VoiceRoomActivity::class.java)
        connect(voice, room)
        waitUntil("the chat open") { voice.findViewById<View>(R.id.chat_input) != null }
        // OtherUser with my own uid and group 0 sends the deletion from a second session.
        OtherUser(uid, 0).ask("dhRoom", "deleteRoom", """{"roomId":"${room.roomId}"}""") // from my other phone
        // The room_delete notice and leaving the voice engine must both happen before the notice
        // is confirmed.
        waitUntil("told, the voice left") { noticeShows(voice, app.getString(R.string.room_delete)) && YYLiveRtcEngine.getInstance()?.channel == null }
        confirmNotice(voice)
        waitUntil("closed") { voice.isFinishing }
        val other = home.openRow("Next", VoiceRoomActivity::class.java)
        // Another room in the same channel still connects after the first was deleted.
        connect(other, next)

        MessengerService.deleteChannel("c-chat43")
        // Deleting the whole channel shows channel_delete and also takes the voice out of Next.
        waitUntil("told of the channel") { noticeShows(other, app.getString(R.string.channel_delete)) && YYLiveRtcEngine.getInstance()?.channel == null }
        confirmNotice(other)
        val channels = home.channels().channelAdapter.channelList
        // The channel list is polled until c-chat43 is gone and the screen is finishing.
        waitUntil("closed, no longer listed") { other.isFinishing && channels.none { it.channelId == "c-chat43" } }
    }

    @Test
    fun enteringARoomShowsWhatCameWhileIWasAwayAndHomeCountsItRead() {
        val uid = 9_440_001L
        val room = channel("c-chat44", uid, 2)
        val other = OtherUser(uid + 1, room.ugid)
        home = openHome(uid)
        waitUntil("home lists the room") { home.texts().contains("Room c-chat44") }
        other.say(room, "one")
        other.say(room, "two")
        other.ask("dhChat", "sendChatMessage", """{"channelId":"c-chat44","roomId":"${room.roomId}","text":"look","atUids":[$uid],"cmid":"at44"}""")
        val counts = home.channels().channelAdapter
        // Three unread messages, two plain and one mention. The store's total must also be 3,
        // which holds only if earlier tests left no unread counts.
        waitUntil("counted on home") { counts.unreadOf("c-chat44") == 3 && UnreadCountStore.countTotalUnread() == 3 }
        val text = home.openRow("Room ", TxtChatRoomActivity::class.java)
        val adapter = text.findViewById<RecyclerView>(R.id.chat_list).adapter as ChatTextAdapter
        // Four items: the unread tip, then the three messages.
        waitUntil("the tip above them") { adapter.itemCount == 4 && adapter.getDataItem(0).text == "3 new messages" }
        // The banner counts the one message whose atUids holds my uid.
        assertTrue(text.findViewById<View>(R.id.msg_notify_view).isShown && text.texts().contains("1 new message mentions you"))
        // Entering the room marks it read, which clears home's count for the channel.
        waitUntil("read, home's count cleared") { counts.unreadOf("c-chat44") == 0 }
    }

    @Test
    fun homeCountsEachRoomWhileBehindAVoiceRoomAndAReadDropsOnlyThatRoom() {
        val uid = 9_450_001L
        channel("c-chat45", uid, 1)
        // Deck A and Deck B get numbers uid * 10 + 2 and uid * 10 + 3 from their index i.
        val (deckA, deckB) = listOf("A", "B").mapIndexed { i, n ->
            MessengerService.createRoom("c-chat45", "c-chat45-$n", uid * 10 + 2 + i, 2).apply { name = "Deck $n"; limit = 99 }
        }
        // A second channel, "Harbor", with my uid added to its members.
        MessengerService.createChannel("c-chat45h", uid * 10 + 5, uid + 9).apply { name = "Harbor"; members.add(uid) }
        val quay = MessengerService.createRoom("c-chat45h", "c-chat45h-q", uid * 10 + 6, 2).apply { name = "Quay"; limit = 99 }
        home = openHome(uid)
        waitUntil("both channels") { home.texts().containsAll(listOf("Guild c-chat45", "Harbor")) }
        val voice = home.openRow("Room ", VoiceRoomActivity::class.java)
        // Pauses and stops home as if the voice room covered it.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(home); callActivityOnStop(home) } // covered by the room
        val other = OtherUser(uid + 1, 0)
        // Five messages: two in Deck A, one in Deck B and two in Quay, which gives Guild 3 and
        // Harbor 2.
        listOf(deckA, deckA, deckB, quay, quay).forEachIndexed { i, room -> other.say(room, "m$i") }
        waitUntil("counted behind the room") { home.texts().containsAll(listOf("Guild c-chat45 (3)", "Harbor (2)")) }
        // The voice room shows its own unread mark while messages arrive elsewhere.
        assertTrue(voice.findViewById<View>(R.id.unread_at_iv).isShown)
        InstrumentationRegistry.getInstrumentation().run { callActivityOnRestart(home); callActivityOnStart(home); callActivityOnResume(home) }
        ShadowLooper.idleMainLooper()
        // The counts must survive home's restart and resume.
        assertTrue(home.texts().containsAll(listOf("Guild c-chat45 (3)", "Harbor (2)")))
        home.openRow("Deck A", TxtChatRoomActivity::class.java)
        // Reading Deck A removes its 2, which leaves Guild at 1 and Harbor at 2.
        waitUntil("only Deck A read") { home.texts().containsAll(listOf("Guild c-chat45 (1)", "Harbor (2)")) }
        listOf(deckB, quay).forEach { OtherUser(uid, 0).ask("dhChat", "setReadMsg", """{"roomId":"${it.roomId}"}""") } // the rest read on my other phone
        waitUntil("all read") { home.texts().containsAll(listOf("Guild c-chat45", "Harbor")) } // no count is left for the next test's totals
    }

    /**
     * Creates channel id, named "Guild id", and one room "id-r", named "Room id", with a limit of
     * 99, and returns the room. The numbers derive from owner: owner 9_100_001 gives 91_000_010
     * for the channel and 91_000_011 for the room.
     */
    private fun channel(id: String, owner: Long, type: Int): MessengerService.Room {
        MessengerService.createChannel(id, owner * 10, owner).name = "Guild $id"
        return MessengerService.createRoom(id, "$id-r", owner * 10 + 1, type).apply { name = "Room $id"; limit = 99 }
    }

    /** The program's start with a saved account, then the room's row on the home screen. */
    private fun <T : Activity> openRoom(uid: Long, screen: Class<T>): T {
        home = openHome(uid)
        // Every room name made by channel() starts with "Room ", so the first listed room row is
        // opened.
        return home.openRow("Room ", screen)
    }

    /**
     * Set by openRoom or by a test's openHome call, then reused by later openRow calls in the same
     * test. Reading it before it is set throws.
     */
    private lateinit var home: HomeActivity

    /** A room's row on the home screen, and the room's screen it opens. */
    private fun <T : Activity> HomeActivity.openRow(name: String, screen: Class<T>): T {
        val fragment = channels()
        var row: TextView? = null
        // The row's text only has to start with name.
        waitUntil("room row") { row = views(fragment.view!!).filterIsInstance<TextView>().firstOrNull { it.text.startsWith(name) }; row != null }
        row!!.performClick()
        val intent = nextStarted { shadowOf(app).nextStartedActivity }
        // The started component must be the expected screen, which is then built from the same
        // intent.
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Connect on the voice room's screen, until the voice has joined the room. */
    private fun connect(voice: Activity, room: MessengerService.Room) {
        voice.findViewById<View>(R.id.btn_connect_to_voice).performClick()
        // The voice is joined once the engine's channel equals the room's roomId.
        waitUntil("joined") { YYLiveRtcEngine.getInstance()?.channel == room.roomId }
    }

    /** Quits the voice room from its toolbar; the voice and IVoiceController leave it. */
    private fun leave(voice: Activity) {
        voice.findViewById<View>(R.id.iv_quit).performClick()
        // Both the engine and IVoiceController must have let go of the room.
        waitUntil("left") { YYLiveRtcEngine.getInstance()?.channel == null && AxisCenter.getService(IVoiceController::class.java)!!.voiceRoomId == null }
    }

    /** The started activity that follows (ARouter starts from the app or from the screen). */
    private fun next(from: Activity) = nextStarted { shadowOf(app).nextStartedActivity ?: shadowOf(from).nextStartedActivity }

    /** A finger lifted on the chat input: true when it is refused (the banned toast). */
    private fun typingRefused(input: View): Boolean {
        // Clears earlier toasts so that only a toast raised by this touch counts.
        ShadowToast.reset()
        // An ACTION_UP at (1, 1) with time and meta state 0.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        return ShadowToast.getLatestToast() != null
    }

    /**
     * The decor views of the DialogFragments currently holding a dialog with a window in the
     * screen's support fragment manager.
     */
    private fun notices(screen: Activity) = (screen as android.support.v4.app.FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }

    private fun noticeShows(screen: Activity, text: String) = notices(screen).any { d -> views(d).any { it is TextView && it.text == text } }

    /**
     * Clicks the first btn_confirm found in any shown notice; first() throws if there is none.
     */
    private fun confirmNotice(screen: Activity) = notices(screen).flatMap { views(it) }.first { it.id == R.id.btn_confirm }.performClick()

    /** Taps the latest dialog's row (the clickable view) that holds the text. */
    private fun tapInDialog(text: String) {
        // Takes the latest dialog from ShadowDialog and its first TextView whose text equals text
        // exactly.
        val item = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text == text }
        // Walks up from the text to the first ancestor with a click listener, because that row
        // handles the tap. It throws if no view up the chain has one.
        generateSequence(item as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** The input's "more" menu item, then the file chosen in the system's picker. */
    private fun pick(screen: Activity, item: String, file: File) {
        screen.findViewById<View>(R.id.chat_more).performClick()
        tapInDialog(item)
        // The request the screen started for a result; PictureTakerActivity is built from its
        // intent.
        val request = shadowOf(screen).nextStartedActivityForResult
        val taker = Robolectric.buildActivity(PictureTakerActivity::class.java, request.intent).setup().get()
        // The taker's own request to the system picker is answered with the file's Uri.
        shadowOf(taker).receiveResult(shadowOf(taker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The taker's result code and intent are then handed back to the screen as the answer to
        // its request.
        shadowOf(screen).receiveResult(request.intent, shadowOf(taker).resultCode, shadowOf(taker).resultIntent)
    }

    private fun views(v: View): List<View> {
        // RecyclerViews are measured and laid out at 1080 by 1920 before being walked, so their
        // item views exist as children.
        v.takeIf { it is RecyclerView }?.run { measure(0, 0); layout(0, 0, 1080, 1920) }
        // Depth-first list: the view itself, then each child's subtree in child order.
        return listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
    }

    private fun toastText() = (ShadowToast.getLatestToast().view as ViewGroup).let { v ->
        (0 until v.childCount).map { v.getChildAt(it) }.filterIsInstance<TextView>().joinToString { it.text }
    }

    /**
     * Only the texts of views currently shown are kept. Walking the views lays out the
     * RecyclerViews on the way.
     */
    private fun Activity.texts() = views(window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** Another user on another phone: a connection of its own to the backend, in the room's group. */
    private class OtherUser(uid: Long, group: Long) : SvcBackend.Client {
        /**
         * Written by onBroadcast and read by the waits; copy-on-write lets them iterate while it
         * grows.
         */
        val pushes = CopyOnWriteArrayList<String>()
        /**
         * Declared before the init block, so session is already connected when bind and subscribe
         * run.
         */
        private val session = SvcBackend.connect(0, this)

        init {
            SvcBackend.bind(session, uid, "token-$uid")
            // Subscribes to the pair made of LARGE_ID_BASE and the given group.
            SvcBackend.subscribe(session, listOf(Pair(MessengerService.LARGE_ID_BASE, group)), true)
        }

        fun ask(server: String, func: String, json: String): JsonObject? {
            // The JSON is sent as a RequestPacket's body, and the answer's bytes are read as
            // ChannelInfo.
            val answer = SvcBackend.call(session, server, func, MessageNano.toByteArray(RequestPacket().apply { body = json }), emptyMap())
            val data = MessageNano.mergeFrom(ChannelInfo(), answer.bytes)
            // A non-zero code fails the test, with the answer's data as the message.
            assertEquals(data.data, 0, data.code)
            // Only data starting with "{" is parsed. Any other answer gives null.
            return if (data.data.startsWith("{")) JsonParser().parse(data.data).asJsonObject else null
        }

        override fun onBroadcast(groupId: Long, subGroupId: Long, serverName: String, funcName: String, msg: ByteArray) {
            // Each broadcast is stored as funcName followed by its data, which is why the tests
            // match prefixes such as "enterRoomMsg".
            pushes.add(funcName + MessageNano.mergeFrom(ChannelInfo(), msg).data)
        }

        /**
         * The text is also sent as the cmid.
         */
        fun say(room: MessengerService.Room, text: String) =
            ask("dhChat", "sendChatMessage", """{"channelId":"${room.channelId}","roomId":"${room.roomId}","text":"$text","cmid":"$text"}""")

        /**
         * Unicasts and forced unbinds are ignored.
         */
        override fun onUnicast(serverName: String, funcName: String, msg: ByteArray) {}
        override fun onForceUnbind(reason: String) {}
    }
}
