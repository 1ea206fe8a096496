package com.lanrotec.mobile.chatroom.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

/**
 * The chat input's text field: each key typed (one character inserted) is reported to its listener,
 * which reacts to the command keys ('@', '#', space).
 */
class CommandEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {

    private var keyReactListener: OnKeyReactListener? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && count == 1 && before == 0) {
                    keyReactListener?.onKeyReact(s.subSequence(start, start + 1).toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    fun setKeyReactListener(listener: OnKeyReactListener) {
        keyReactListener = listener
    }

    interface OnKeyReactListener {
        fun onKeyReact(key: String)
    }
}
