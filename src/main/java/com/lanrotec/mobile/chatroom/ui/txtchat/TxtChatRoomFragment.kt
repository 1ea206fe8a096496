/*
 * Drives one room's chat from view creation to teardown. onViewCreated wires the list, the input,
 * the mention list and the banner, then setupViewModels subscribes to the view models before
 * enterRoom is called, so every answer has an observer. A successful entry starts audio, reports
 * the join, and requests both the chat summary and the first history page; showUnreadTip waits for
 * both before it places its tip row. A sent message shows first as a local entry and a failure
 * comes back by its uuid. Live messages arrive through DownMsgViewModel, and EventBus delivers
 * room-wide events to the @MethodMarker handlers between register and unregister.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.Html
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.api.AudioQuitEvent
import com.lanrotec.mobile.chatroom.api.IDoInParentActivity
import com.lanrotec.mobile.chatroom.api.LongAtEvent
import com.lanrotec.mobile.chatroom.bean.ChatMetaData
import com.lanrotec.mobile.chatroom.bean.MSChatMessageInfo
import com.lanrotec.mobile.chatroom.bean.PBLikeQuery
import com.lanrotec.mobile.chatroom.bean.PageMsg
import com.lanrotec.mobile.chatroom.beta.Message
import com.lanrotec.mobile.chatroom.beta.interfaces.BridgeListener
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage
import com.lanrotec.mobile.chatroom.event.RoomSwitchEvent
import com.lanrotec.mobile.chatroom.parser.bean.VideoInfoWrapper
import com.lanrotec.mobile.chatroom.ui.view.AtMemberList
import com.lanrotec.mobile.chatroom.ui.view.ChatInput
import com.lanrotec.mobile.chatroom.ui.view.ChatList
import com.lanrotec.mobile.chatroom.ui.view.MsgNotifyView
import com.lanrotec.mobile.chatroom.viewmodel.ChatViewModel
import com.lanrotec.mobile.chatroom.viewmodel.DownMsgViewModel
import com.lanrotec.mobile.chatroom.viewmodel.EnvViewModel
import com.lanrotec.mobile.chatroom.viewmodel.MembersViewModel
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.commessenger.api.bean.UpdateAdminChannelListEvent
import com.lanrotec.mobile.commessenger.api.event.BannedTxtRoomEvent
import com.lanrotec.mobile.commessenger.api.event.BannedUserEvent
import com.lanrotec.mobile.commessenger.api.event.BannedVoiceRoomEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeChannelEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeRoomEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnSendPicEvent
import com.lanrotec.mobile.framework.bean.MSLinkB4Room
import com.lanrotec.mobile.framework.util.DialogHelper
import com.lanrotec.mobile.framework.util.SharedConstants
import com.lanrotec.mobile.home.api.DeleteChannelEvent
import com.lanrotec.mobile.home.api.DeleteRoomEvent
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.lanrotec.mobile.home.api.ReadRoomAllMsgEvent
import com.lanrotec.mobile.widget.PopupItem
import tv.athena.annotation.MethodMarker
import tv.athena.auth.api.AuthStore
import tv.athena.core.event.EventBus
import java.io.File
import java.util.UUID

/**
 * The text chat of a room, inside a voice room or a text room: enters the room (and starts its
 * voice), shows the history and the live messages, sends, rolls back, @-mentions members (found
 * by nickname), sends a picture or a video picked from the input's "more" button (and again, as
 * its kind, when it failed), shows on entering the unread tip and the @-me banner, tells home the
 * room is read, and shows the bans, freezes and deletions that reach the room (a deleted room ends).
 */
class TxtChatRoomFragment : Fragment(), BridgeListener {

    companion object {
        const val TAG = "TxtChatRoomFragment"
        /** messageType of the server's rollback broadcast: the withdrawn message itself. */
        const val ROLLBACK_TYPE = 2
        /**
         * A history page shorter than this marks the start of the history, after which no more
         * pages are requested.
         */
        private const val PAGE_SIZE = 20
        /**
         * onActivityResult tells picture results from video results by these request codes.
         */
        private const val REQUEST_PICTURE = 3101
        private const val REQUEST_VIDEO = 3102

        /**
         * Sets the room, the add flag and the parent directly on the new instance.
         */
        fun newInstance(room: MSRoomInfo, isAdd: Boolean, parent: IDoInParentActivity): TxtChatRoomFragment =
            TxtChatRoomFragment().apply {
                roomInfo = room
                this.isAdd = isAdd
                iDoInParentActivity = parent
            }
    }

    /**
     * Null until setupViewModels runs, so a call made through it before then does nothing.
     */
    var envViewModel: EnvViewModel? = null
    var iDoInParentActivity: IDoInParentActivity? = null
    private lateinit var roomInfo: MSRoomInfo
    private var isAdd = false
    /**
     * The adapters, the reporter, the audio manager and the photo helper are each built on first
     * use by their lazy initializer.
     */
    private val chatAdapter by lazy(ChatAdapterProvider)
    private val atAdapter by lazy(AtMemberAdapterProvider)
    private val terminalChannelReport by lazy(TerminalChannelReportProvider)
    private val audioManager by lazy(AudioManagerProvider)
    private val photoUtils by lazy(PhotoUtilsProvider)
    private lateinit var chatViewModel: ChatViewModel
    private lateinit var downMsgViewModel: DownMsgViewModel
    private lateinit var membersViewModel: MembersViewModel
    private lateinit var chatList: ChatList
    private lateinit var chatInput: ChatInput
    private lateinit var atMemberList: AtMemberList
    private lateinit var msgNotifyView: MsgNotifyView
    private val atMembers = ArrayList<MSMember>()
    /**
     * loadingPage blocks a second history request while one is pending. noMoreHistory stops
     * further requests once a short page has come back.
     */
    private var loadingPage = false
    private var noMoreHistory = false
    /** What the chat needs on entering, kept until its unread tip stands in the list. */
    private var chatMeta: ChatMetaData? = null

    fun getRoomInfo(): MSRoomInfo = roomInfo

    fun getParentActivity(): IDoInParentActivity? = iDoInParentActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.chat_txt_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        chatList = view.findViewById(R.id.chat_list)
        chatInput = view.findViewById(R.id.chat_input)
        atMemberList = view.findViewById(R.id.at_member_list)
        msgNotifyView = view.findViewById(R.id.msg_notify_view)
        chatAdapter.setBridgeListener(this)
        // stackFromEnd keeps a short chat pinned to the bottom of the list, next to the input.
        chatList.layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
        chatList.adapter = chatAdapter
        chatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling upward (dy < 0) with no room left above means the top has been
                // reached, so the next older page is requested. loadHistory itself drops repeat
                // calls.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) loadHistory()
            }
        })
        atMemberList.layoutManager = LinearLayoutManager(context)
        atMemberList.setAdapter(atAdapter)
        atAdapter.setClickListener(object : MemberAdapter.OnMemberClickListener {
            override fun onMemberClick(member: MSMember) {
                // With withAt false, the text from the last '@' on is replaced by the chosen
                // member's full mention.
                addMention(member, false)
                atMemberList.visibility = View.GONE
            }
        })
        chatInput.setSendListener(object : ChatInput.OnSendListener {
            override fun onSend(text: CharSequence) = send(text.toString())
        })
        chatInput.setMoreListener(object : ChatInput.OnMoreListener {
            // The three picker actions are a camera picture, a system-picker picture and a
            // system-picker video. The first two share REQUEST_PICTURE.
            override fun onMoreClick() = DialogHelper(requireActivity()).showPhotoPicker(
                pick(1, REQUEST_PICTURE, false), pick(2, REQUEST_PICTURE, false), pick(2, REQUEST_VIDEO, true))
        })
        chatInput.setTypingListener(object : ChatInput.OnTypingListener {
            // Typing '@' searches members with an empty keyword; the list shows if any member
            // comes back.
            override fun onAtTyped() = membersViewModel.likeMember("", likeId(), roomInfo.type)

            override fun onKeyTyped(key: String) {
                // Keys only refine a list that is already open. The keyword is the text after the
                // last '@', so "hi @bo" searches "bo".
                if (atMemberList.visibility == View.VISIBLE) {
                    val text = chatInput.inputEt.text.toString()
                    membersViewModel.likeMember(text.substringAfterLast('@'), likeId(), roomInfo.type)
                }
            }

            override fun onSpaceTyped() {
                atMemberList.visibility = View.GONE
            }
        })
        msgNotifyView.setCloseListener(object : MsgNotifyView.OnCloseListener {
            override fun onClose() {
                msgNotifyView.visibility = View.GONE
            }
        })
        msgNotifyView.setCheckListener(object : MsgNotifyView.OnCheckListener {
            override fun onCheck() {
                msgNotifyView.visibility = View.GONE
                // Checking the banner jumps to the newest message at the bottom.
                chatList.scrollToPosition(chatAdapter.itemCount - 1)
            }
        })
        // Must run before enterRoom, because envViewModel is null until setupViewModels runs and
        // the enter call would be skipped.
        setupViewModels()
        EventBus.register(this)
        envViewModel?.enterRoom(roomInfo)
    }

    private fun setupViewModels() {
        chatViewModel = ViewModelProviders.of(this).get(ChatViewModel::class.java)
        downMsgViewModel = ViewModelProviders.of(this).get(DownMsgViewModel::class.java)
        membersViewModel = ViewModelProviders.of(this).get(MembersViewModel::class.java)
        envViewModel = ViewModelProviders.of(this).get(EnvViewModel::class.java)
        // The dispatcher is set up with this room's type and id before its messageLiveData is
        // observed below.
        downMsgViewModel.initDispatcher(roomInfo.type, roomInfo.roomId)
        envViewModel!!.getEnterRoomResult().observe(this, Observer { resp ->
            resp ?: return@Observer
            audioManager.startAudio(requireContext().applicationContext, resp, roomInfo)
            terminalChannelReport.onJoinChannelSuccess(roomInfo)
            iDoInParentActivity?.hasEnteredRoom()
            // The summary is requested before the first page. loadHistory sets loadingPage at
            // once, so a summary that arrives first still waits in chatMeta for that page.
            chatViewModel.loadChatMetaData(roomInfo.channelId, roomInfo.roomId, roomInfo.type)
            loadHistory()
        })
        chatViewModel.chatMetaLiveData.observe(this, Observer { meta ->
            meta ?: return@Observer
            chatViewModel.setRoomFlag(roomInfo.roomId, 0) // read once its unread counts are known
            if (meta.unreadAtCount > 0) {
                msgNotifyView.setNotifyText(resources.getQuantityString(R.plurals.chat_unread_at_tip, meta.unreadAtCount, meta.unreadAtCount))
                msgNotifyView.visibility = View.VISIBLE
            }
            // Stored rather than used at once, because the tip needs the history loaded.
            // showUnreadTip clears it once it has been handled.
            chatMeta = meta
            showUnreadTip()
        })
        chatViewModel.roomJoinLiveData.observe(this, Observer { read ->
            if (read == true) EventBus.post(ReadRoomAllMsgEvent(roomInfo.channelId, roomInfo.roomId))
        })
        envViewModel!!.getEnterRoomError().observe(this, ErrorObserver<com.lanrotec.mobile.framework.error.MSThrowable>(this))
        // The error LiveData is observed as LiveData<Any> because ChatErrorObserver is an
        // Observer<Any>.
        @Suppress("UNCHECKED_CAST")
        (chatViewModel.errorLiveData as android.arch.lifecycle.LiveData<Any>).observe(this, ChatErrorObserver(this))
        chatViewModel.messageLiveData.observe(this, Observer { info ->
            info ?: return@Observer
            // A sent message first shows as a local entry in the sending state, and the list
            // scrolls to it.
            chatAdapter.addLocalMsgData(Message(info, IMessage.SendStatus.SEND_DOING))
            chatList.scrollToPosition(chatAdapter.itemCount - 1)
        })
        // The uuid posted here belongs to a send that failed; it is handed to addFailedMsgData.
        chatViewModel.uuidLiveData.observe(this, Observer { uuid -> uuid?.let { chatAdapter.addFailedMsgData(it) } })
        chatViewModel.pageMsgLiveData.observe(this, Observer<PageMsg> { page ->
            page ?: return@Observer
            loadingPage = false
            // A page of 12 (fewer than 20) means there are no older messages, so the scroll
            // listener stops asking. A full page of 20 leaves more possible.
            noMoreHistory = page.msg.size < PAGE_SIZE
            chatAdapter.addDataList(page.msg.map { Message(it, IMessage.SendStatus.SEND_SUCCEED) }, page.trigger)
            showUnreadTip()
        })
        downMsgViewModel.messageLiveData.observe(this, Observer { info -> info?.let { onMessage(it) } })
        membersViewModel.getLikeResult().observe(this, Observer<PBLikeQuery.Resp> { resp ->
            resp ?: return@Observer
            atAdapter.setMembers(resp.usrInfoSet)
            // An empty search result hides the mention list, so the list stays up only while some
            // member matches.
            atMemberList.visibility = if (resp.usrInfoSet.isEmpty()) View.GONE else View.VISIBLE
        })
    }

    /** Once the chat's entering data and its unread messages are here: the tip row (style 7) above them. */
    private fun showUnreadTip() {
        val meta = chatMeta ?: return
        // Waits while a page is loading, or while the list holds fewer messages than are unread
        // and older pages remain. Here && binds tighter than ||.
        if (loadingPage || meta.unreadCount > chatAdapter.itemCount && !noMoreHistory) return
        // Cleared before the checks below, so each summary places its tip at most once.
        chatMeta = null
        if (meta.unreadCount <= 0) return
        // Uses the server's tip message when the summary has one. Otherwise it builds a local one
        // with a fixed cmid and a plural count text.
        val tip = meta.tipMsg ?: MSChatMessageInfo().apply { cmid = "unread-tip"; text = resources.getQuantityString(R.plurals.chat_unread_tip, meta.unreadCount, meta.unreadCount) }
        tip.style = 7
        val items = (0 until chatAdapter.itemCount).mapTo(ArrayList()) { chatAdapter.getDataItem(it) }
        // The tip goes before the last unreadCount items. With 40 items and 30 unread, it goes at
        // index 10. With 25 items, 30 unread and no more history, the index is -5, raised to 0.
        items.add((items.size - meta.unreadCount).coerceAtLeast(0), Message(tip, IMessage.SendStatus.SEND_SUCCEED))
        chatAdapter.swapData(items)
    }

    /**
     * Member search is scoped by channel in a text room and by room otherwise.
     */
    private fun likeId() = if (roomInfo.type == MSRoomInfo.TYPE_ROOM_TXT) roomInfo.channelId else roomInfo.roomId

    private fun loadHistory() {
        if (loadingPage || noMoreHistory) return
        loadingPage = true
        // The oldest loaded message's id anchors the page; the id is empty while the list is still
        // empty.
        chatViewModel.loadPageMessages(roomInfo, chatAdapter.firstData?.messageId ?: "", 0, PAGE_SIZE, 1)
    }

    /** A live message: a rollback marks its message withdrawn, any other is shown (mine replaces its echo). */
    private fun onMessage(info: MSChatMessageInfo) {
        // A rollback whose message is not in the list (index -1) is ignored.
        if (info.messageType == ROLLBACK_TYPE) {
            val index = chatAdapter.getIndexByMessageId(info.messageId)
            if (index >= 0) {
                chatAdapter.getDataItem(index).status = IMessage.SendStatus.ROLLBACK
                chatAdapter.notifyItemChanged(index)
            }
            return
        }
        chatAdapter.addSucceedMsgData(Message(info, IMessage.SendStatus.SEND_SUCCEED))
        chatList.scrollToPosition(chatAdapter.itemCount - 1)
        val me = AuthStore.getUserId()
        // The banner shows for messages from others whose mention list holds my uid, 1 or 2. A
        // null atUids shows nothing.
        if (info.fromUid != me && info.atUids?.any { it == me || it == 1L || it == 2L } == true) {
            // The sender's name falls back to the numeric uid when no nickname came with the
            // message.
            msgNotifyView.setNotifyText("@" + (info.fromUser?.nickName ?: info.fromUid.toString()) + ": " + info.text)
            msgNotifyView.visibility = View.VISIBLE
        }
    }

    private fun send(text: String) {
        if (text.isBlank()) return
        // After picking Ann and Bo and then deleting "@Bo", only Ann is sent. Each send gets a
        // fresh uuid, and a failure is reported back by that uuid.
        chatViewModel.sendMessage(roomInfo, atMembers.filter { text.contains("@" + it.nickName) }, text, UUID.randomUUID().toString())
        // The mentions and the input are reset before the send's result is known.
        atMembers.clear()
        chatInput.clearInput()
    }

    /**
     * The photo picker: type 1 the camera, 2 the system picker (videos only when video is set); one
     * path comes back as a String[].
     */
    private fun pick(type: Int, requestCode: Int, video: Boolean) = object : PopupItem.OnActionListener {
        override fun onAction() = photoUtils.takePhoto(null, this@TxtChatRoomFragment, requestCode, type,
            SharedConstants.ValueHolder.getCacheTempUserPhoto(), ArrayList(), 1, 0, video)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked file's path arrives as the first element of a String[] extra. A cancelled
        // pick or a missing path sends nothing.
        val path = data?.getStringArrayExtra("portrait_clip_key")?.firstOrNull()
        if (resultCode != Activity.RESULT_OK || path == null) return
        when (requestCode) {
            REQUEST_PICTURE -> chatViewModel.sendFileMessage(requireContext(), roomInfo, UUID.randomUUID().toString(), path)
            REQUEST_VIDEO -> chatViewModel.sendVideoMessage(requireContext(), roomInfo, UUID.randomUUID().toString(), path, videoInfo(path))
        }
    }

    private fun videoInfo(path: String) = VideoInfoWrapper().apply {
        // size is the file's byte length as text. duration is the retriever's value in
        // milliseconds, or empty when it is unknown.
        url = path
        size = File(path).length().toString()
        val retriever = MediaMetadataRetriever()
        // Any RuntimeException, such as from an unreadable file or a non-numeric width, is
        // swallowed and leaves the fields read so far. release runs in every case.
        try {
            retriever.setDataSource(path)
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: ""
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.let { width = it.toInt() }
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.let { height = it.toInt() }
        } catch (e: RuntimeException) {
        } finally {
            retriever.release()
        }
    }

    private fun addMention(member: MSMember, withAt: Boolean) {
        atMembers.add(member)
        val input = chatInput.inputEt
        val text = input.text.toString()
        // With withAt true, the mention is appended to the whole text. With false, the text is cut
        // at the last '@', so "hi @bo" with Bob gives "hi @Bob ". With no '@' at all, the cut
        // point is 0 and the input becomes just the mention.
        val base = if (withAt) text else text.substring(0, text.lastIndexOf('@').coerceAtLeast(0))
        input.setText(base + "@" + member.nickName + " ")
        input.setSelection(input.text.length)
    }

    /** The card's Join: the invite screen with the link's room, whether I am in its channel and whether I own or run it. */
    override fun onJoinRoom(channelId: String, linkInfo: MSLinkB4Room, isSubscribed: Boolean, isPush: Boolean) {
        ARouter.getInstance().build("/home/inviteLink").withString("inviteLink", channelId).withParcelable("linkBRoomInfo", linkInfo)
            .withBoolean("isSubscribed", isSubscribed).withBoolean("isOwnerOrAdmin", isPush).navigation()
    }

    /** A failed message sent again as its kind (position: 1 text, 2 picture, 5 video); a media message's text is its file. */
    override fun onReSend(message: IMessage, position: Int) {
        // A failed message keeps its id as the uuid of the retry. Media are sent again from their
        // local path, and a video's info is read again from the file. Any other position is sent
        // again as text with no mentions, with Html.fromHtml turning the stored markup back into
        // plain text.
        when (position) {
            2 -> chatViewModel.sendFileMessage(requireContext(), roomInfo, message.id, message.text)
            5 -> chatViewModel.sendVideoMessage(requireContext(), roomInfo, message.id, message.text, videoInfo(message.text))
            else -> chatViewModel.sendMessage(roomInfo, null, Html.fromHtml(message.text).toString(), message.id)
        }
    }

    override fun onRollback(message: IMessage): Boolean {
        // Both the server id and the local id of the message go to deleteMessage.
        chatViewModel.deleteMessage(roomInfo, message.messageId, message.id)
        return true
    }

    @MethodMarker
    fun onGuideQuitClick(event: RoomSwitchEvent) {
        EventBus.post(AudioQuitEvent())
        iDoInParentActivity?.quitFromTxtFragment()
    }

    @MethodMarker
    fun onBannedUserEvent(event: BannedUserEvent) {
        // Only a ban on me in this room's channel counts. The input follows both bans and unbans,
        // but the dialog shows only on a ban.
        if (event.uid == AuthStore.getUserId() && event.channelId == roomInfo.channelId) {
            chatInput.setChatInputBannedState(event.isBanned)
            if (event.isBanned) iDoInParentActivity?.popUpNoticeDialog(null, getString(R.string.banned_dialog), StartEmptyAction)
        }
    }

    @MethodMarker
    fun onBannedTxtRoomEvent(event: BannedTxtRoomEvent) {
        if (event.roomId == roomInfo.roomId) chatInput.setChatInputBannedState(event.isBanned)
    }

    /** A voice room's "TXT" ban bans its chat input. */
    @MethodMarker
    fun onBannedVoiceRoomEvent(event: BannedVoiceRoomEvent) {
        if (event.roomId == roomInfo.roomId && event.roomBanType == "TXT") chatInput.setChatInputBannedState(event.isBanned)
    }

    @MethodMarker
    fun onDeleteRoomEvent(event: DeleteRoomEvent) {
        // Deleting the room, or its whole channel below, ends this room with a matching notice.
        if (event.roomId == roomInfo.roomId) endRoom(getString(R.string.room_delete))
    }

    @MethodMarker
    fun onDeleteChannelEvent(event: DeleteChannelEvent) {
        if (event.channelId == roomInfo.channelId) endRoom(getString(R.string.channel_delete))
    }

    /** The room is gone: a voice room's voice is left at once, the screen closes once the notice is confirmed. */
    private fun endRoom(notice: String) {
        if (roomInfo.type != MSRoomInfo.TYPE_ROOM_TXT) EventBus.post(AudioQuitEvent())
        iDoInParentActivity?.popUpNoticeDialog(null, notice) { iDoInParentActivity?.finishActivity() }
    }

    @MethodMarker
    fun onPhotoViolateEvent(event: ViolateWarnSendPicEvent) {
        if (event.roomId == roomInfo.roomId) {
            // The offending message, found by its cmid, is removed before the notice appears.
            chatAdapter.removeViolateMsg(event.cmid)
            iDoInParentActivity?.popUpNoticeDialog(null, event.msg, PhotoViolateEmptyAction)
        }
    }

    @MethodMarker
    fun onViolateFreezeChannelEvent(event: ViolateFreezeChannelEvent) {
        if (event.channelId == roomInfo.channelId) {
            // Channel freezes match by channel and room freezes by room; each shows the server's
            // popup text.
            iDoInParentActivity?.popUpNoticeDialog(null, event.popupMsg, ViolateFreezeChannelEmptyAction)
        }
    }

    @MethodMarker
    fun onViolateFreezeRoomEvent(event: ViolateFreezeRoomEvent) {
        if (event.roomId == roomInfo.roomId) {
            iDoInParentActivity?.popUpNoticeDialog(null, event.popupMsg, ViolateFreezeRoomEmptyAction)
        }
    }

    @MethodMarker
    fun onUpdateAdminChannelListEvent(event: UpdateAdminChannelListEvent) {
    }

    @MethodMarker
    fun onLongAtClick(event: LongAtEvent) {
        // A long-press mention builds a member from the event and appends it to the whole text.
        addMention(MSMember().apply { uid = event.uid; nickName = event.nickName }, true)
    }

    override fun onDestroyView() {
        // Pairs with the register in onViewCreated, so no event reaches a fragment without a view.
        EventBus.unregister(this)
        // chatViewModel is set only once setupViewModels has run. Flag 1 on leaving pairs with the
        // 0 set when the summary arrives.
        if (::chatViewModel.isInitialized) chatViewModel.setRoomFlag(roomInfo.roomId, 1)
        super.onDestroyView()
    }
}
