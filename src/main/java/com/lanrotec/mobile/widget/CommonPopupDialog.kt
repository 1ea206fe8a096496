/*
 * Shows a bottom-anchored popup built from a list of PopupItem entries, inflating one row per
 * entry into a container and wiring each row's click to that entry's listener. The constructor
 * inflates the root layout, sizes and positions the window, shows the title if one is given, then
 * adds rows in list order. The title must be set before the rows, because the first row's
 * background depends on whether the title is visible. While started, the dialog listens on the
 * event bus for a new invite link, which replaces both the share-link row's text and the link
 * shown when that row is tapped. Most rows dismiss the dialog on click, but the valid-time choices
 * and a share-link row with a link keep it open.
 */
package com.lanrotec.mobile.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.fentezo.hagotv.framework.R
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.home.api.InviteLinkCreatedEvent
import tv.athena.annotation.MethodMarker
import tv.athena.core.event.EventBus

/**
 * lastItemColor is a color resource applied only to the last TYPE_CUSTOM row; link seeds
 * currentLink.
 */
class CommonPopupDialog(context: Context, title: String?, val buttons: List<PopupItem>, private val link: String?, private var lastItemColor:Int = R.color.white_0_4) :
  Dialog(context, R.style.Dialog_Fullscreen), View.OnClickListener{
  private lateinit var rootView: ViewGroup
  private lateinit var contentView: ViewGroup

  private var titleView: TextView? = null
  /**
   * Set to the entry count before any row is added, so addItem can recognize the last index; it
   * stays 0 when buttons is empty.
   */
  private var buttonCount: Int = 0
  /**
   * Replaced by onInviteLinkCreatedEvent and read when the share-link row is clicked, so an
   * updated link is shown without rebuilding the row.
   */
  private var currentLink: String? = link

  override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
    super.setOnDismissListener(listener)
  }

  /**
   * Registers on every start so onInviteLinkCreatedEvent can update the link while the dialog is
   * shown; the matching unregister happens in onDetachedFromWindow.
   */
  override fun onStart() {
    super.onStart()
    //订阅InviteLinkCreatedEvent
    EventBus.register(this)
  }

  override fun onDetachedFromWindow() {
    EventBus.unregister(this)
    super.onDetachedFromWindow()
  }

  init {
    rootView = View.inflate(
      getContext(),
      R.layout.layout_lanrotec_common_popup_dialog,
      null
    ) as ViewGroup
    contentView = rootView.findViewById(R.id.dialog_container)
    titleView = rootView.findViewById(R.id.tv_title)

    setContentView(rootView)

    val window = getWindow()!!
    val lp = window.getAttributes()
    // Wrap-content height with bottom gravity makes the dialog sit at the screen bottom, sized to
    // its rows.
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
    window.setGravity(Gravity.BOTTOM)
    window.setAttributes(lp)
    window.setWindowAnimations(R.style.DialogAnimation)

    // With an empty list nothing is added, not even the title.
    if (!buttons.isEmpty()) {
      buttonCount = buttons.size
      if (title != null && title != "") {
        setTitle(title)
      }
      // Index i is both the list position and the row's position in contentView, which the
      // first-row and last-row rules in addItem rely on.
      for (i in buttons.indices) {
        addItem(buttons[i], i)
      }
    }
  }

  private fun setTitle(title: String) {
    titleView?.visibility = View.VISIBLE
    titleView?.text = title
  }

  /**
   * Inflates b.layoutId into contentView without attaching it, fills the views for b.type,
   * attaches click handling, then appends the row. A null entry adds nothing. For example, with 3
   * entries and no title, index 0 gets the first-item background and index 2 (buttonCount - 1) is
   * treated as last.
   */
  private fun addItem(b: PopupItem?, i: Int, onClickDismiss: Boolean = true) {
    if (b == null) {
      return
    }

    val item: View?
    if (b.type == PopupItem.TYPE_BUTTON) {
      item = (LayoutInflater.from(getContext()).inflate(
        b.layoutId, contentView, false
      ) as ViewGroup)
      item.findViewById<ImageView>(R.id.iv_icon).background = b.icon
      item.findViewById<TextView>(R.id.tv_message).text = b.text
      // 当前添加的是最后一个item
      if (i == buttonCount - 1) {
        item.findViewById<TextView>(R.id.tv_message)
          .setTextColor(ContextCompat.getColor(getContext(), R.color.white_0_4))
        item.findViewById<ImageView>(R.id.iv_icon).alpha = 0.4f
      }
    } else if (b.type == PopupItem.TYPE_TITLE_BUTTON) {
      item = (LayoutInflater.from(getContext()).inflate(
        b.layoutId, contentView, false
      ) as TextView)
      item.text = b.text
      //只有第一项可以变色
      if (i == 0) {
        item.setTextColor(
          ContextCompat.getColor(
            getContext(),
            R.color.lanrotec_popup_dialog_first_item
          )
        )
      }
    } else if (b.type == PopupItem.TYPE_CUSTOM) {
      item = (LayoutInflater.from(getContext()).inflate(
        b.layoutId, contentView, false
      ) as TextView)
      item.text = b.text
      // 当前添加的是最后一个item
      if (i == buttonCount - 1) {
        item.setTextColor(ContextCompat.getColor(getContext(), lastItemColor))
      }
    } else if (b.type == PopupItem.TYPE_ALERT) {
      item = (LayoutInflater.from(getContext()).inflate(
        b.layoutId, contentView, false
      ) as ViewGroup)
      item.findViewById<TextView>(R.id.tv_content).text = b.text
    } else if (b.type == PopupItem.TYPE_SHARE_LINK) {
      item = (LayoutInflater.from(getContext()).inflate(
        b.layoutId, contentView, false
      ) as ViewGroup)
      item.findViewById<TextView>(R.id.tv_link).text = b.text
      item.findViewById<ImageView>(R.id.iv_copy).background = b.icon
    } else if (b.type == PopupItem.TYPE_SHARE_BUTTON) {
      item = (LayoutInflater.from(getContext()).inflate(
        b.layoutId, contentView, false
      ) as ViewGroup)
    } else if (b.type == PopupItem.TYPE_WARNING_BUTTON) {
      item = (LayoutInflater.from(getContext()).inflate(
        b.layoutId, contentView, false
      ) as TextView)
      item.text = b.text
    } else if (b.type == PopupItem.TYPE_VALID_TIME) {
      item = (LayoutInflater.from(getContext()).inflate(
        b.layoutId, contentView, false
      ) as ViewGroup)
      item.findViewById<TextView>(R.id.tv_valid_time).text = b.text
    } else {
      item = null
    }

    // ALERT and SHARE_BUTTON rows put the listener on an inner confirm or share view rather than
    // on the whole row, so if that view is missing the row gets no click handling.
    if (b.type == PopupItem.TYPE_ALERT) {
      if (item != null) {
        item.findViewById<TextView>(R.id.tv_confirm)?.let {
          it.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
              b.let { popupItem ->
                popupItem.clickListener?.let {
                  popupItem.clickListener?.onAction()
                }
              }
              //默认点击后隐藏
              dismiss()
            }
          })
        }
      }
    } else if (b.type == PopupItem.TYPE_SHARE_BUTTON) {
      if (item != null) {
        item.findViewById<Button>(R.id.btn_share)?.let {
          it.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
              b.let { popupItem ->
                popupItem.clickListener?.let {
                  popupItem.clickListener?.onAction()
                }
              }
              //默认点击后隐藏
              dismiss()
            }
          })
        }
      }
    } else if (b.type == PopupItem.TYPE_VALID_TIME) {
      // The two containers act as a pair of exclusive choices: the first calls clickListener and
      // the second calls secondaryListener, and neither dismisses the dialog.
      if (item != null) {
        item.findViewById<ConstraintLayout>(R.id.valid_container1)?.let {
          it.setOnClickListener(ValidTimeClickListener(item, b))
        }
      }
      if (item != null) {
        item.findViewById<ConstraintLayout>(R.id.valid_container2)?.let {
          it.setOnClickListener(ValidForeverClickListener(item, b))
        }
      }
    } else {
      if (item != null) {
        item.setOnClickListener(object : View.OnClickListener {
          override fun onClick(view: View?) {
            b.let { popupItem ->
              popupItem.clickListener?.let {
                popupItem.clickListener?.onAction()
              }
            }

            // When a link is known, a share-link row shows it in a short toast and keeps the
            // dialog open; without a link it dismisses like the other rows.
            if (b.type == PopupItem.TYPE_SHARE_LINK && currentLink != null) {
              ToastUtils.showToastTextWithDuration(currentLink!!, Toast.LENGTH_SHORT)
            } else {
              //默认点击后隐藏
              dismiss()
            }
          }
        })
      }
    }

    // The first row gets the first-item background only when no title is shown and the row is not
    // an alert.
    if (titleView?.visibility != View.VISIBLE && i == 0 && b.type != PopupItem.TYPE_ALERT) {
      if (item != null) {
        item.background =
          ContextCompat.getDrawable(getContext(), R.drawable.bg_popup_dialog_first_item)
      }
    }

    // 按添加顺序为item生成id
    item?.id = contentView.childCount + 135798642
    // childCount is read before the add, so ids follow insertion order: the first row gets the
    // base value, the second gets base + 1, and so on. Each row is appended at the end.
    contentView.addView(item, contentView.childCount)
  }

  /**
   * Checks the time-limited box in the clicked container, unchecks the forever box in the same
   * row, then calls clickListener. ValidForeverClickListener mirrors this, using
   * secondaryListener.
   */
  private class ValidTimeClickListener(
    private val item: View,
    private val popupItem: PopupItem
  ) : View.OnClickListener {
    override fun onClick(view: View) {
      (view.findViewById<View>(R.id.cb_valid_time) as? CheckBox)?.isChecked = true
      item.findViewById<CheckBox>(R.id.cb_valid_forever).isChecked = false
      popupItem.clickListener?.let { popupItem.clickListener?.onAction() }
    }
  }

  private class ValidForeverClickListener(
    private val item: View,
    private val popupItem: PopupItem
  ) : View.OnClickListener {
    override fun onClick(view: View) {
      (view.findViewById<View>(R.id.cb_valid_forever) as? CheckBox)?.isChecked = true
      item.findViewById<CheckBox>(R.id.cb_valid_time).isChecked = false
      popupItem.secondaryListener?.let { popupItem.secondaryListener?.onAction() }
    }
  }

  /**
   * Ignores empty links and events whose isUpdateLink is false. currentLink is updated before the
   * lookup. If the dialog has no tv_link row, setting the text throws; the exception is caught and
   * printed, and the new link still applies to later clicks.
   */
  @MethodMarker
  fun onInviteLinkCreatedEvent(event: InviteLinkCreatedEvent) {
    if (!TextUtils.isEmpty(event.inviteLink) && event.isUpdateLink) {
      currentLink = event.inviteLink
      try {
        val tvInviteLink = contentView.findViewById<TextView>(R.id.tv_link)
        tvInviteLink.text = event.inviteLink
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  override fun onClick(v: View) {

  }

  companion object
}
