/*
 * Base RecyclerView adapter for chat screens that keeps an ordered message list plus a set of the
 * cmids already added. The add methods check that set to choose between replacing a row in place
 * and appending a new one, then send the matching fine-grained notify call. Lookups by cmid or
 * messageId scan from the newest end, so the latest match wins. Subclasses create and bind the
 * holders, and the view type comes from each message's style and sender.
 */
package com.lanrotec.mobile.chatroom.beta.base

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage
import tv.athena.klog.api.KLog
import kotlin.math.abs

abstract class BaseChatRVAdapter<D : IMessage> : RecyclerView.Adapter<BaseViewHolder>() {
  abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int):
      BaseViewHolder


  abstract fun onBindItemViewHolder(
    holder: BaseViewHolder,
    position: Int
  )

  private val lock = ByteArray(0)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    return onCreateItemViewHolder(parent, viewType)
  }

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    onBindItemViewHolder(holder, position)
  }

  override fun getItemCount(): Int = dataList.size

  private var dataList: MutableList<D> = ArrayList()

  /**
   * My messages keep their style and other messages get it negated. For example, style 3 gives
   * type 3 for mine and -3 for others, so each side can have its own layout.
   */
  override fun getItemViewType(position: Int): Int {
    val dataItem = getDataItem(position)
    return if (dataItem.isMe) dataItem.style else dataItem.style * -1
  }

  fun getDataItem(i: Int): D {
    return dataList[i]
  }

  /**
   * Unlike getDataItem, an index out of range returns null instead of throwing.
   */
  fun getPositionItem(i: Int): D? {
    return if (i in 0 until dataList.size) {
      dataList[i]
    } else null
  }

  val lastData: D?
    get() = if (itemCount > 0) {
      getDataItem(itemCount - 1)
    } else null

  val firstData: D?
    get() = if (itemCount > 0) {
      getDataItem(0)
    } else null


  /**
   * Holds the cmids already added, so a repeated add becomes an in-place replace.
   */
  private val cmids = hashSetOf<String>()

  fun addLocalMsgData(item: D) {
    if (cmids.contains(item.id)) {
      getIndexByCmid(item.id) { i ->
        dataList[i] = item
        notifyItemChanged(i)
      }
    } else {
      synchronized(lock) {
        dataList.add(item)
        cmids.add(item.id)
      }
      notifyItemInserted(dataList.size - 1)
    }
  }

  fun addSucceedMsgData(item: D) {
    if (cmids.contains(item.id)) {
      getIndexByCmid(item.id) { i ->
        item.style = dataList[i].style
        dataList[i] = item
        notifyItemChanged(i)
      }
    } else {
      synchronized(lock) {
        dataList.add(item)
        cmids.add(item.id)
      }

      notifyItemInserted(dataList.size - 1)
    }
  }

  fun addDataList(list: List<D>, i: Int) {
    // An empty page still refreshes the whole list.
    if (list.isEmpty()) {
      notifyDataSetChanged()
      return
    }
    val size = dataList.size
    synchronized(lock) {
      // 2 appends to the end, anything else prepends
      if (i == 2) {
        dataList.addAll(size, list)
      } else {
        dataList.addAll(0, list)
      }
      list.forEach { itItem ->
        cmids.add(itItem.id)
      }
    }
    if (i == 2) {
      notifyItemRangeInserted(size, list.size)
    } else {
      // For a prepend the count is how much the list grew. For example, 10 rows plus 5 prepended
      // notifies 5 rows starting at 0.
      notifyItemRangeInserted(0, dataList.size - size)
    }
  }

  fun addFailedMsgData(cmid: String) {
    getIndexByCmid(cmid) { i ->
      dataList[i].status = IMessage.SendStatus.SEND_FAILED
      notifyItemChanged(i)
    }
  }

  fun removeViolateMsg(cmid: String) {
    if (!cmids.contains(cmid)) return
    getIndexByCmid(cmid) { i ->
      dataList.removeAt(i)
      notifyItemRemoved(i)
    }
  }



  /**
   * Calls block only with the last matching index, and does nothing when no row matches.
   */
  private fun getIndexByCmid(s: String, block: (Int) -> Unit) {
    for (i in dataList.size - 1 downTo 0) {
      val d = dataList[i]
      if (d.id == s) {
        block(i)
        break;
      }
    }
  }

  fun swapData(list: List<D>) {
    synchronized(lock) {
      list.forEach { e -> cmids.add(e.id) }
      dataList = list.toMutableList()
    }
    notifyDataSetChanged()
  }

  fun clearData() {
    synchronized(lock) {
      dataList.clear()
      cmids.clear()
      notifyDataSetChanged()
    }
  }


  fun getIndexByMessageId(messageId: String): Int {
    for (i in dataList.size - 1 downTo 0) {
      val d = dataList[i]
      if (d.messageId == messageId) {
        return i
      }
    }
    // Returns -1 when no row has that messageId.
    return -1
  }

  fun updateInvalidAirTicketIfNeed() {
    for (i in dataList.size - 1 downTo 0) {
      val d = dataList[i]
      // style 6: airplane ticket
      if (abs(d.style) == 6) {
        KLog.b("RxExt", "The index is : $i")
        notifyItemChanged(i)
      }
    }
  }
}
