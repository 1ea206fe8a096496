package com.lanrotec.mobile.home.ui.room.adapter

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.util.RoomNameResolver
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.home.api.MSChannelInfo
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.lanrotec.mobile.home.fragments.HomeBaseFragment
import com.lanrotec.mobile.home.viewmodel.RoomsDownMsgViewModel
import com.lanrotec.mobile.home.viewmodel.RoomsViewModel
import com.yy.mobile.framework.platform.dialog.ShareContentDialog
import tv.athena.core.axis.AxisCenter

/**
 * One page per channel: its text rooms, then its voice rooms, each under its title row (a click
 * on a title asks to create a room of that type: updateRoomItem). A room click opens
 * the room (/chatroom/voice or /chatroom/txt with room_info) or, in the share picker, opens the
 * share dialog for it (ShareContentDialog, which sends the fragment's share data); a long click asks for the room's settings (updateRoomInfo).
 * Each page's rooms come from its channel's RoomsViewModel, kept by the fragment, and follow the
 * channel's room pushes (created, updated, deleted: RoomsDownMsgViewModel).
 */
class RoomsViewPagerAdapter(private val fragment: HomeBaseFragment) : PagerAdapter() {

    private val channels = mutableListOf<MSChannelInfo>()

    fun setData(list: List<MSChannelInfo>) {
        channels.clear()
        channels.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = channels.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val channel = channels[position]
        val page = LayoutInflater.from(container.context).inflate(R.layout.home_rooms_page, container, false) as RecyclerView
        page.layoutManager = LinearLayoutManager(container.context)
        val rooms = RoomsAdapter(channel)
        page.adapter = rooms
        val viewModel = ViewModelProviders.of(fragment).get(channel.channelId, RoomsViewModel::class.java)
        viewModel.roomsLiveData.observe(fragment, Observer { rooms.setRooms(it.orEmpty()) })
        viewModel.loadRooms(channel.channelId)
        // The channel's room pushes: the page asks again for its rooms, the new one included.
        val pushes = ViewModelProviders.of(fragment).get("down" + channel.channelId, RoomsDownMsgViewModel::class.java)
        pushes.bindChannel(channel.channelId)
        val ids = { viewModel.roomsLiveData.value.orEmpty().filter { it.type in 1..2 }.map { it.roomId } }
        pushes.createRoomLiveData.observe(fragment, Observer { viewModel.queryRoomsByIds(ids() + it!!.roomId) })
        pushes.updateRoomLiveData.observe(fragment, Observer { viewModel.queryRoomsByIds(ids()) })
        pushes.deleteRoomLiveData.observe(fragment, Observer { viewModel.queryRoomsByIds(ids() - it!!.roomId) })
        page.tag = channel.channelId
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        // The page's observers go with it; the channel's next page adds its own.
        val channelId = obj.tag as String
        ViewModelProviders.of(fragment).get(channelId, RoomsViewModel::class.java).roomsLiveData.removeObservers(fragment)
        ViewModelProviders.of(fragment).get("down$channelId", RoomsDownMsgViewModel::class.java).run {
            createRoomLiveData.removeObservers(fragment)
            updateRoomLiveData.removeObservers(fragment)
            deleteRoomLiveData.removeObservers(fragment)
        }
    }

    /** The list RoomListBuilder makes: title rows (4 text, 3 voice, 5 a gap) and the rooms. */
    private inner class RoomsAdapter(private val channel: MSChannelInfo) : RecyclerView.Adapter<RoomsAdapter.Holder>() {
        private val rows = mutableListOf<MSRoomInfo>()

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.room_name)
        }

        fun setRooms(rooms: List<MSRoomInfo>) {
            rows.clear()
            rows.addAll(rooms)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.home_item_room, parent, false))

        override fun getItemCount(): Int = rows.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val room = rows[position]
            holder.itemView.setOnLongClickListener(null)
            if (room.type !in 1..2) {
                holder.name.text = room.roomName
                // A title row asks to create a room of its kind.
                holder.itemView.setOnClickListener(if (room.type == 5) null else View.OnClickListener {
                    val type = if (room.type == 3) 1 else 2
                    fragment.updateRoomItem(MSRoomInfo().apply { channelId = channel.channelId; this.type = type }, position)
                })
                return
            }
            holder.name.text = RoomNameResolver.getRoomDisplayName(room)
            holder.itemView.setOnClickListener { openOrShare(room) }
            holder.itemView.setOnLongClickListener {
                fragment.updateRoomInfo(room)
                true
            }
        }

        private fun openOrShare(room: MSRoomInfo) {
            val share = fragment.getShareData()
            if (share != null) {
                ShareContentDialog.Builder().setShareDataBean(share).setChannelName(channel.channelName)
                    .setChannelIcon(channel.photoURL).setRoomInfo(room).build()
                    .show(fragment.childFragmentManager, ShareContentDialog.TAG)
                return
            }
            open(room)
        }
    }

    /** Opens the room; the owner and admins of its channel enter with role 2 (IComMessenger.isOwnOrAdmin). */
    fun open(room: MSRoomInfo) {
        room.role = if (AxisCenter.getService(IComMessenger::class.java)?.isOwnOrAdmin(room.channelId) == true) 2 else 1
        ARouter.getInstance().build(if (room.type == 1) "/chatroom/voice" else "/chatroom/txt")
            .withParcelable("room_info", room)
            .navigation()
    }
}
