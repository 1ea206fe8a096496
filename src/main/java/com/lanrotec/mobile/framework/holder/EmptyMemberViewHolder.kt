package com.lanrotec.mobile.framework.holder

import android.view.ViewGroup

/**
 * A member-list row that shows no member (a divider or spacer).
 */
class EmptyMemberViewHolder(parent: ViewGroup, layoutRes: Int) : MemberViewHolder(parent, layoutRes)
