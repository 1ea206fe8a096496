package tv.athena.widget.emotion

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.RelativeLayout
import tv.athena.widget.emotion.yyemotion.YyEmotionsView

/**
 * The emotion panel of a layout: holds the picture-emotion view and hands it the input field.
 */
class EmotionsView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private val panel = YyEmotionsView(context).also { addView(it) }

    fun setEditText(editText: EditText) = panel.setEditText(editText)
}
