/*
 * Renders a received invite ticket whose room details come from a request rather than from the
 * message. update binds the base fields, shows a loading state, cancels any earlier fetch and,
 * when the message carries an AirplaneTicketWrapper, starts loadInviteRoom. That chain sends the
 * invite link through SvcPbRequester, parses a successful reply's JSON into MSLinkB4Room and, on
 * the main thread, calls bindRoom with the room or with null on any error. bindRoom then shows
 * either a joinable room card or an expired state, plus optional HTML text above and below.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.beta.interfaces.BridgeListener
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage
import com.lanrotec.mobile.login.service.bean.PBLinkB4Room
import com.lanrotec.mobile.chatroom.parser.bean.AirplaneTicketWrapper
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.bean.MSLinkB4Room
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.framework.util2.AvatarLoader
import com.lanrotec.mobile.home.api.MSChannelInfo
import com.google.gson.Gson
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.athena.util.MessageCodec

open class ChatTicketReceiveViewHolder(view: View, private val callbackBridge: BridgeListener) : MessageViewHolder(view) {
    private val aboveText: TextView = view.findViewById(R.id.mc_ticket_tx_above)
    private val belowText: TextView = view.findViewById(R.id.mc_ticket_tx_below)
    private val channelIcon: ImageView = view.findViewById(R.id.mc_channel_icon)
    private val channelFirstName: TextView = view.findViewById(R.id.mc_channel_first_name)
    private val channelName: TextView = view.findViewById(R.id.mc_channel_name)
    private val roomName: TextView = view.findViewById(R.id.mc_room_name)
    private val joinButton: Button = view.findViewById(R.id.mc_btn_join)
    private val loadingProgress: ProgressBar = view.findViewById(R.id.msg_loading_progress)
    private val ticketView: View = view.findViewById(R.id.chat_msg_ticket)
    /**
     * Holds the in-flight fetch so the next update on this recycled holder can dispose it before a
     * stale reply rebinds the views.
     */
    private var loadDisposable: Disposable? = null
    /**
     * Looked up once per holder and may be null, in which case the membership and owner checks in
     * bindRoom both fall back to false.
     */
    private val comMessenger: IComMessenger? by lazy {
        tv.athena.core.axis.AxisCenter.getService(IComMessenger::class.java)
    }
    /**
     * Read on first use in bindRoom and applied to all four sides of the ticket view.
     */
    private val padding: Int by lazy {
        view.context.resources.getDimensionPixelSize(R.dimen.mc_airplane_ticket_layout_padding)
    }

    /**
     * Returns the view that bindRoom pads; the send subclass also attaches its long-click here.
     */
    open fun reportUser(): View {
        return ticketView
    }

    override fun update(item: IMessage) {
        super.bindMessage(item)

        // If the cast below yields null, only the log runs and the views stay in this loading
        // state.
        showLoading()
        loadDisposable?.dispose()

        // The as? cast yields null both when there is no ticket and when it has another type; the
        // log names that type, or prints null.
        val airplaneTicketWrapper = item.getAirplaneTicket() as? AirplaneTicketWrapper
        if (airplaneTicketWrapper == null) {
            tv.athena.klog.api.KLog.b(
                "ChatTicketMsgReceiveViewHolder",
                "airplaneTicketWrapper transfer to AirplaneTicketWrapper fail, info: ${item.getAirplaneTicket()?.javaClass?.simpleName}"
            )
        }

        airplaneTicketWrapper?.let {
            loadInviteRoom(it)
        }
    }

    /**
     * The 1 from Observable.just only triggers flatMap. An error from the request or from parsing
     * reaches the second subscribe lambda, which binds the expired state.
     */
    private fun loadInviteRoom(airplaneTicketWrapper: AirplaneTicketWrapper) {
        // 通过邀请链接拉取房间信息
        loadDisposable = Observable.just(1)
            .flatMap { fetchLinkB4Room(airplaneTicketWrapper.inviteLink) }
            .observeOn(Schedulers.io())
            .map { parseLinkB4Room(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bindRoom(airplaneTicketWrapper, it) },
                { bindRoom(airplaneTicketWrapper, null) }
            )
    }

    private fun fetchLinkB4Room(inviteLink: String): Observable<SvcRxAdapter.SvcResponse> {
        // Runs only on subscription; the reply enters the chain only through the emitter handed to
        // SvcRxAdapter.toRxCallback.
        return Observable.create<SvcRxAdapter.SvcResponse> { emitter ->
            val reqWrapper = SvcReqWrapper().apply {
                serverName = "dhInvite"
                funcName = "room4LinkB"
                content = "room4LinkB"
            }
            val packet = RequestPacket()
            packet.body = MessageCodec.encode(
                PBLinkB4Room.Req().apply {
                    link = inviteLink
                }
            )
            reqWrapper.runIfValid(packet)
            SvcPbRequester.sendRequest(
                reqWrapper,
                SvcRxAdapter.toRxCallback("room4LinkB", emitter)
            )
        }
    }

    /**
     * Succeeds only when a message exists and its code equals StatusCodes.code, in which case its
     * data is parsed as JSON. Otherwise it throws; for example a null resp gives an MSThrowable
     * with code -1 and "code: null" in its text.
     */
    private fun parseLinkB4Room(response: SvcRxAdapter.SvcResponse): MSLinkB4Room {
        val argumentResponse = response.resp
        val message = argumentResponse?.message
        if (message != null && message.code == StatusCodes.code) {
            return Gson().fromJson(message.data, MSLinkB4Room::class.java)
        } else {
            throw MSThrowable(
                response.resp?.message?.code ?: -1,
                "getLinkB4Room error, code: ${response.resp?.message?.code}"
            )
        }
    }

    private fun showLoading() {
        // INVISIBLE rather than GONE keeps the card's size while the progress bar shows.
        loadingProgress.visibility = View.VISIBLE
        channelName.visibility = View.INVISIBLE
        roomName.visibility = View.INVISIBLE
        channelIcon.visibility = View.INVISIBLE
        joinButton.visibility = View.INVISIBLE
    }

    /**
     * Runs for both outcomes; the first block reverses showLoading, so each finished fetch leaves
     * these fields visible.
     */
    private fun bindRoom(airplaneTicket: AirplaneTicketWrapper, room: MSLinkB4Room?) {
        loadingProgress.visibility = View.INVISIBLE
        channelName.visibility = View.VISIBLE
        roomName.visibility = View.VISIBLE
        channelIcon.visibility = View.VISIBLE
        joinButton.visibility = View.VISIBLE

        if (room != null) {
            val msgChannel: MSChannelInfo = MSChannelInfo().apply {
                channelId = room.channelId
            }

            val comMsgr: IComMessenger? = comMessenger
            // contains relies on MSChannelInfo equality, so the probe carries only channelId.
            val inviter: Boolean = comMsgr?.channelList?.contains(msgChannel) ?: false
            val isOwnOrAdmin: Boolean = comMsgr?.isOwnOrAdmin(room.channelId) ?: false

            // Replaced on each bind, so the click uses this room and these two flags.
            joinButton.setOnClickListener {
                callbackBridge.onJoinRoom(airplaneTicket.inviteLink, room, inviter, isOwnOrAdmin)
            }
            // Re-enabled because a recycled holder may have been disabled by the expired branch.
            joinButton.isEnabled = true

            if (inviter) {
                joinButton.setBackgroundResource(R.drawable.bg_enter_selector)
                joinButton.setText(R.string.mc_airplane_ticket_invite_joined)
            } else {
                joinButton.setBackgroundResource(R.drawable.bg_btn_selector)
                joinButton.setText(R.string.mc_airplane_ticket_invite_join)
            }
            setButtonTextColor(joinButton, R.color.white)

            channelName.text = room.channelName
            roomName.text = room.roomName
            channelIcon.scaleType = ImageView.ScaleType.CENTER_CROP
            AvatarLoader.loadChannelImage(
                room.channelId,
                room.photoURL,
                room.channelName,
                room.extendInfo,
                channelIcon,
                channelFirstName
            )
        } else {
            // A null room covers both a failed request and a parse error; an older click listener
            // stays set but cannot fire while the button is disabled.
            channelName.setText(R.string.mc_airplane_ticket_expire_title)
            roomName.setText(R.string.mc_airplane_ticket_expire_summary)
            channelIcon.scaleType = ImageView.ScaleType.FIT_XY
            channelIcon.setImageResource(R.drawable.mc_hyperlink_parsed_content_default_icon)
            joinButton.setText(R.string.mc_airplane_ticket_invite_join)
            setButtonTextColor(joinButton, R.color.typography)
            joinButton.isEnabled = false
        }

        // Empty or null text hides the view and clears it, so a recycled holder shows nothing
        // stale.
        if (TextUtils.isEmpty(airplaneTicket.aboveText)) {
            aboveText.visibility = View.GONE
            aboveText.text = ""
        } else {
            aboveText.visibility = View.VISIBLE
            aboveText.text = Html.fromHtml(airplaneTicket.aboveText)
        }

        if (TextUtils.isEmpty(airplaneTicket.belowText)) {
            belowText.visibility = View.GONE
            belowText.text = ""
        } else {
            belowText.visibility = View.VISIBLE
            belowText.text = Html.fromHtml(airplaneTicket.belowText)
        }

        // Padding is dropped only when both texts are empty; with aboveText "" and belowText "x"
        // all four sides still get padding.
        if (TextUtils.isEmpty(airplaneTicket.aboveText)
            && TextUtils.isEmpty(airplaneTicket.belowText)
        ) {
            reportUser().setPadding(0, 0, 0, 0)
        } else {
            reportUser().setPadding(padding, padding, padding, padding)
        }
    }

    private fun setButtonTextColor(button: Button, color: Int) {
        val context: Context = button.context
        button.setTextColor(context.resources.getColor(color))
    }

    companion object ReceiveLayoutProvider {

        fun getLayoutRes(): Int = R.layout.chat_msg_ticket_receive_item
    }
}
