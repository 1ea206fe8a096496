/*
 * Abstract chat row holder whose subclasses must implement both update and updateRollback, each
 * receiving the IMessage to render.
 */
package com.lanrotec.mobile.chatroom.beta.base

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage

/**
 * 消息聊天页面 RecycleView 的 item entry
 */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  abstract fun update(message: IMessage)
  abstract fun updateRollback(message: IMessage)
}
