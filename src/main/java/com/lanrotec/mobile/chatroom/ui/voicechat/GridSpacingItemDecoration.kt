/*
 * Sets horizontal offsets for grid cells of a fixed 84dp width so that full rows spread across the
 * parent and a short last row is centred. It reads only the parent's measured width, the adapter's
 * item count and each child's layout position. Items are classed by their distance from the last
 * index, and the remaining items by column.
 */
package com.lanrotec.mobile.chatroom.ui.voicechat

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanrotec.mobile.framework.util.DensityUtil

class GridSpacingItemDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val width = parent.measuredWidth
        val itemWidth = DensityUtil.dp(84f) //item宽度
        // The width is split in three regardless of spanCount; e.g. width 1080 and item width 252
        // give 360 - 252 = 108.
        val space =  (width/3) - itemWidth
        val last = parent.adapter!!.itemCount - 1
        // This is the remainder of the last index, not of the item count: with spanCount 3, five
        // items give 4 % 3 = 1 and six give 2.
        val offCount = last % spanCount
        val position = parent.getChildLayoutPosition(view)
        val column = position % spanCount
        val count = last - position
        when {
            count == 0 -> {
                outRect.right = (width - itemWidth) / 2//最后一个item居中
                outRect.left = outRect.right
            }
            count <= offCount && offCount != 0 -> when (offCount) {
                // For the two items before the last, position last-1 keeps 13dp on its left and
                // last-2 keeps 13dp on its right, leaving a 26dp gap between them. Each outer side
                // gets half of the width that the pair and the gap leave over.
                2 -> {
                    when (position) {
                        last - 1 -> {
                            outRect.left = DensityUtil.dp(13f)
                            outRect.right = (width - (itemWidth * 2 + DensityUtil.dp(26f))) / 2
                        }
                        else -> {
                            outRect.left = (width - (itemWidth * 2 + DensityUtil.dp(26f))) / 2
                            outRect.right = DensityUtil.dp(13f)
                        }
                    }
                }
                else -> {//居中显示
                    outRect.right = (width - itemWidth) / 2
                    outRect.left = outRect.right
                }
            }
            else -> {
                if (last != 0) {//防止只有一条数据

                    when (column) {//平均水平布局
                        0 -> outRect.left = space - DensityUtil.dp(6f)
                        1 -> {
                            outRect.left = space / 2
                            outRect.right = outRect.left//第二个
                        }
                        2 -> outRect.left = DensityUtil.dp(6f)//第三个
                    }
                }
            }
        }
    }




}
