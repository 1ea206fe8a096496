/*
 * Builds the chat input bar from a layout: a text field, a send control, a more button, and an
 * emoji panel bound to the field. Keys reported by the field go to the typing listener: '@' and
 * space have their own callbacks, and '#' is dropped. A text watcher shows the send control when
 * there is text and hides it with a scale animation when the field empties. Clicking the control
 * hands the text to the send listener. A banned flag makes the bar intercept every gesture from
 * its children and show a toast on each release.
 */
package com.lanrotec.mobile.chatroom.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.framework.util.ToastUtils
import tv.athena.widget.emotion.EmotionsView

/**
 * 简述 : 聊天输入框
 */
class ChatInput @JvmOverloads constructor(context: Context,
    attr: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attr, defStyle) {

    /**
     * The send control; its visibility follows whether the field holds text.
     */
    private lateinit var sendWrapper: ViewGroup

    lateinit var inputEt: CommandEditText
        private set

    private lateinit var moreButton: ImageView
    private lateinit var emojiSign: ImageView
    /**
     * Bound to inputEt below, so emoji picked in the panel are written into the field.
     */
    private val emojiContainer: EmotionsView

    private lateinit var inputWatcher: TextWatcher

    private var sendListener: OnSendListener? = null

    private var typingListener: OnTypingListener? = null

    /**
     * 点击更多按钮
     */
    private var moreListener: OnMoreListener? = null

    /**
     * 表情按钮点击及表情列表显隐回调
     */
    private var emojiListener: OnEmojiListener? = null

    /**
     * While true, touches never reach the children; only setChatInputBannedState changes it.
     */
    private var bannedState = false

    init {
        LayoutInflater.from(context).inflate(R.layout.chat_input, this, true)
        sendWrapper = findViewById(R.id.mc_send_tv_wrapper_layout)
        inputEt = findViewById(R.id.input_et)
        // '#' is swallowed with no callback; every key other than '@', space and '#' goes to
        // onKeyTyped.
        inputEt.setKeyReactListener(object: CommandEditText.OnKeyReactListener {
            override fun onKeyReact(key: String) {
                when (key) {
                    "#" -> { return }
                    "@" -> {
                        notifyAt()
                        return
                    }
                    " " -> {
                        notifySpace()
                        return
                    }
                    else -> notifyKey(key)
                }
            }
        })

        moreButton = findViewById(R.id.chat_more)
        emojiSign = findViewById(R.id.chat_emoji_sign)
        emojiContainer = findViewById(R.id.mc_emoji_container)
        emojiContainer.setEditText(inputEt)

        sendWrapper.setOnClickListener {
            if (sendWrapper.visibility == VISIBLE) {
                // Passes the field's Editable itself, so a listener that later clears the input
                // must read or copy the text first.
                sendListener?.onSend(inputEt.text)
            }
        }

        moreButton.setOnClickListener {
            moreListener?.onMoreClick()
        }

        emojiSign.setOnClickListener {
            // Called before the toggle, so the listener still sees the panel's old visibility.
            emojiListener?.onEmojiClick()
            if (emojiContainer.visibility == VISIBLE) {
                emojiSign.alpha = 0.5f
                emojiContainer.visibility = GONE
                emojiListener?.onEmojiVisibilityChange(false)
            } else {
                emojiSign.alpha = 1f
                emojiContainer.visibility = VISIBLE
                // Opening the panel hides the soft keyboard; closing it does not bring the
                // keyboard back.
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(windowToken, 0)
                emojiListener?.onEmojiVisibilityChange(true)
            }
        }

        inputWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Shows the control directly when characters are about to be removed or replaced.
                // Because the control is then already visible, afterTextChanged skips the grow
                // animation. If deleting the last character empties the field, afterTextChanged
                // hides it again.
                if (count > 0 ) {
                    sendWrapper.visibility = VISIBLE
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                if (TextUtils.isEmpty(editable)) {
                    setViewVisible(sendWrapper, false)
                } else {
                    setViewVisible(sendWrapper, true)
                }
            }
        }
        inputEt.addTextChangedListener(inputWatcher)
    }

    fun clearInput() {
        inputEt.setText("")
    }

    /**
     * The early returns stop the animation replaying on every keystroke while the state is
     * unchanged.
     */
    private fun setViewVisible(view: View, visible: Boolean) {
        if (visible) {
            if (view.visibility == View.VISIBLE) {
                return
            }
            view.visibility = View.VISIBLE
            showWithScale(view)
        } else {
            if (view.visibility == View.GONE) {
                return
            }
            view.visibility = View.GONE
            hideWithScale(view)
        }
    }

    /**
     * Shrinks about the centre from full size to zero over 300ms; fillAfter holds the end frame.
     */
    private fun hideWithScale(view: View) {
        val scale = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scale.duration = 300
        scale.fillAfter = true
        view.startAnimation(scale)
    }

    /**
     * Grows about the centre from zero to full size over 300ms.
     */
    private fun showWithScale(view: View) {
        val scale = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scale.duration = 300
        scale.fillAfter = true
        view.startAnimation(scale)
    }

    /**
     * Unlike the emoji button, this leaves the keyboard alone and tells the listener only when
     * asked.
     */
    fun hideEmoji(notifyEmojiListener: Boolean) {
        emojiContainer.visibility = GONE
        emojiSign.alpha = 0.5f
        if (notifyEmojiListener) {
            emojiListener?.onEmojiVisibilityChange(false)
        }
    }

    fun isEmojiShown(): Boolean {
        return emojiContainer.visibility == View.VISIBLE
    }

    /**
     * Banning empties the field, drops focus and disables long-press; unbanning requests focus
     * back.
     */
    fun setChatInputBannedState(banned: Boolean) {
        bannedState = banned
        if (banned) {
            clearInput()
            inputEt.clearFocus()
            inputEt.isLongClickable = false
        } else {
            inputEt.requestFocus()
            inputEt.isLongClickable = true
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Only ACTION_UP is consumed here, giving one toast per tap. Down and move events still go
        // to super, where onInterceptTouchEvent keeps them from the children.
        if (bannedState && event != null && event.action == MotionEvent.ACTION_UP) {
            ToastUtils.showToastTextWithDuration(context.getString(R.string.banned_dialog), 0)
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Returning true while banned diverts every gesture away from the field and buttons.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (bannedState) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * After this the send control no longer follows the text.
     */
    fun unregisterTextWatcher() {
        inputEt.removeTextChangedListener(inputWatcher)
    }

    fun setSendListener(listener: OnSendListener) {
        sendListener = listener
    }

    fun setTypingListener(listener: OnTypingListener) {
        typingListener = listener
    }

    fun setMoreListener(listener: OnMoreListener) {
        moreListener = listener
    }

    fun setEmojiListener(listener: OnEmojiListener) {
        emojiListener = listener
    }

    private fun notifyAt() {
        typingListener?.onAtTyped()
    }

    private fun notifyKey(key: String) {
        typingListener?.onKeyTyped(key)
    }

    private fun notifySpace() {
        typingListener?.onSpaceTyped()
    }

    fun setCursorVisible(visible: Boolean) {
        inputEt.isCursorVisible = visible
    }

    interface OnSendListener {
        fun onSend(text: CharSequence)
    }

    interface OnTypingListener {
        fun onAtTyped()
        fun onKeyTyped(key: String)
        fun onSpaceTyped()
    }

    interface OnMoreListener {
        fun onMoreClick()
    }

    interface OnEmojiListener {
        /**
         * @param shown 显示表情列表  true, 否则 false
         */
        fun onEmojiVisibilityChange(shown: Boolean)

        fun onEmojiClick()
    }
}
