package com.lanrotec.mobile.framework.base

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * A vertical LinearLayoutManager for lists whose data changes under a layout pass: the stale pass
 * is dropped (the next one lays out the new data) instead of crashing on a position that no longer
 * exists.
 */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            tv.athena.klog.api.KLog.w("WrapContentLinearLayoutManager", "layout dropped: $e")
        }
    }
}
