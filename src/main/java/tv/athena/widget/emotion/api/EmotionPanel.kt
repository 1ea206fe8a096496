package tv.athena.widget.emotion.api

import android.widget.EditText

/**
 * An emotion panel that types its emotions into an input field.
 */
interface EmotionPanel {
    fun setEditText(editText: EditText)
    fun setCurrentItem(position: Int)
    fun scrollToLast()
    fun setIndicatorColors(fillColor: Int, pageColor: Int)
}
