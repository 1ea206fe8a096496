package com.lanrotec.mobile.home.ui.channel

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.home.api.MSChannelInfo
import com.lanrotec.mobile.home.fragments.HomeBaseFragment

/**
 * The channel column of the Channels tab and of the share picker. A click records the row's
 * offset (setOnlineCount), selects it (updateValue), moves the indicator to it (setPanelAlpha)
 * and turns the rooms pager (setNotifyCount); a long click asks for the channel menu
 * (setChannelName). A channel's unread count (its rooms' sum), when it has one, follows its name.
 */
class ChannelListAdapter(private val fragment: HomeBaseFragment, position: Int) :
    RecyclerView.Adapter<ChannelListAdapter.Holder>() {

    val channelList: MutableList<MSChannelInfo> = mutableListOf()
    /** Unread messages per channel id and room id, from the server's count pushes. */
    val unreadCounts = HashMap<String, HashMap<String, Int>>()
    var selectedPosition = position
        private set
    val selectedChannel: MSChannelInfo?
        get() = channelList.getOrNull(selectedPosition)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.channel_name)
    }

    fun setData(channels: List<MSChannelInfo>) {
        channelList.clear()
        channelList.addAll(channels)
        notifyDataSetChanged()
    }

    fun validPosition(position: Int): Int = position.coerceIn(0, maxOf(channelList.size - 1, 0))

    fun getChannelIdAt(position: Int): String = channelList.getOrNull(position)?.channelId ?: ""

    fun indexOfChannel(channelId: String): Int = channelList.indexOfFirst { it.channelId == channelId }

    /** The channel's unread messages, its rooms' counts together. */
    fun unreadOf(channelId: String): Int = unreadCounts[channelId]?.values?.sum() ?: 0

    fun selectItem(position: Int) {
        selectedPosition = validPosition(position)
        channelList.forEachIndexed { i, channel -> channel.isSelected = i == selectedPosition }
    }

    fun selectItemAndNotify(position: Int, notify: Boolean) {
        selectItem(position)
        if (notify) notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.home_item_channel, parent, false))

    override fun getItemCount(): Int = channelList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val channel = channelList[position]
        val unread = unreadOf(channel.channelId)
        holder.name.text = if (unread > 0) "${channel.channelName} ($unread)" else channel.channelName
        holder.name.isSelected = channel.isSelected
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            fragment.setOnlineCount(selectedPosition)
            fragment.updateValue(pos)
            fragment.setPanelAlpha(holder.itemView.top.toFloat())
            fragment.setNotifyCount(pos)
        }
        holder.itemView.setOnLongClickListener {
            fragment.setChannelName(channel.channelId)
            true
        }
    }
}
