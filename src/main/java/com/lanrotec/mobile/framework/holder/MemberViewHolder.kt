package com.lanrotec.mobile.framework.holder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lanrotec.mobile.commessenger.api.bean.MSMember

/**
 * A row of a member list, inflated from [layoutRes] into [parent]; [bind] shows one member.
 */
abstract class MemberViewHolder(parent: ViewGroup, layoutRes: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {

    open fun bind(member: MSMember?) {}
}
