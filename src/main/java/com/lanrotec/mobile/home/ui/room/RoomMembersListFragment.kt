package com.lanrotec.mobile.home.ui.room

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** A room's dialog (HomeActivity shows it for a ChannelLabel of type 1): it names the room. */
class RoomMembersListFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        TextView(inflater.context).apply { text = arguments?.getString(ROOM_ID) }

    companion object {
        private const val ROOM_ID = "roomId"

        fun newInstance(roomId: String): RoomMembersListFragment =
            RoomMembersListFragment().apply { arguments = Bundle().apply { putString(ROOM_ID, roomId) } }
    }
}
