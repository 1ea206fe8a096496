/*
 * Builds a paged emotion picker. The provider splits the emotions into pages, each page becomes a
 * GridView backed by YyEmotionAdapter, and the pages go into a ViewPager linked to a circle
 * indicator. All of this runs in the constructor, while the target EditText arrives later through
 * setEditText. A tap on a cell either sends a backspace key press to the activity or inserts the
 * emotion's code, drawn as an image, at the caret.
 */
package tv.athena.widget.emotion.yyemotion

import android.app.Activity
import android.content.Context
import android.support.v4.view.ViewPager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.RelativeLayout

import tv.athena.klog.api.KLog
import tv.athena.widget.R
import tv.athena.widget.emotion.EmotionPagerAdapter
import tv.athena.widget.emotion.api.EmotionPanel
import tv.athena.widget.emotion.FakeKeyEvent
import tv.athena.widget.emotion.emoji.EmojiUtils
import tv.athena.widget.emotion.viewpagerindicator.CirclePageIndicator

/**
 * 简要描述:
 *
 * 图片表情View
 */
class YyEmotionsView : RelativeLayout, EmotionPanel {

    internal lateinit var viewPager: ViewPager
    internal lateinit var pageIndicator: CirclePageIndicator
    internal var inputEditText: EditText? = null
    internal lateinit var activity: Context
    private var emotionPages: List<List<YyEmotion>>? = null
    private val gridAdapters = ArrayList<YyEmotionAdapter>()

    constructor(context: Context) : super(context) {
        initViews()
    }

    /**
     * 初始化页面
     */
    private fun initViews() {
        // activity is only the view's context; the click listener later casts it to Activity.
        activity = context
        LayoutInflater.from(context).inflate(R.layout.layout_emotion_pager, this, true)
        viewPager = findViewById<View>(R.id.vp_msg_input_emoticon) as ViewPager
        pageIndicator = findViewById<View>(R.id.page_indicator) as CirclePageIndicator
        // Must run after viewPager and pageIndicator are looked up, since it assigns the pager
        // adapter and links the indicator.
        genSmilePager()
    }

    private fun genSmilePager() {
        emotionPages = YyEmotionProvider.getEmotionPages(columns, rows)
        // The same page list feeds both the adapter and the click listener, so a tapped position
        // indexes exactly the entries the grid shows.
        val gridViews = emotionPages!!.mapTo(mutableListOf()) {
            GridView(activity).apply {
                numColumns = columns
                gravity = Gravity.CENTER
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val emotionAdapter = YyEmotionAdapter(activity, it)
                adapter = emotionAdapter
                onItemClickListener = EmotionClickListener(it)
                gridAdapters.add(emotionAdapter)
            }
        }
        viewPager.adapter = EmotionPagerAdapter(gridViews)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
        pageIndicator.setViewPager(viewPager)
    }

    override fun setEditText(editText: EditText) {
        inputEditText = editText
    }

    override fun setCurrentItem(position: Int) {
        // Positions at or past the page count are ignored; with 3 pages, position 3 does nothing.
        // The page is set only when it changes.
        if (viewPager.adapter!!.count > position) {
            if (viewPager.currentItem != position) {
                viewPager.currentItem = position
            }
        }
    }

    override fun scrollToLast() {
        // With 4 pages this moves to page 3; with no pages nothing happens.
        if (viewPager.adapter!!.count > 0 && viewPager.currentItem != viewPager.adapter!!.count - 1) {
            viewPager.currentItem = viewPager.adapter!!.count - 1
        }
    }

    override fun setIndicatorColors(fillColor: Int, pageColor: Int) {
        pageIndicator.fillColor = fillColor
        pageIndicator.pageColor = pageColor
    }

    /**
     * 图片表情单个图标点击事件
     */
    inner class EmotionClickListener(private var yyEmotions: List<YyEmotion>) : AdapterView.OnItemClickListener {
        /**
         * The view's context must be an Activity, or this cast throws when genSmilePager builds
         * the listeners.
         */
        private var activity: Activity = context as Activity

        override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
            // 先获取输入框当前的内容，然后判断输入框当前焦点，再将表情内容追加进去
            if (inputEditText == null) {
                KLog.e("EmojiEmotionsView", "inputEditText == null retuan", null);
                return
            }
            // Focus comes first so the key events dispatched below reach this field.
            inputEditText!!.requestFocus()
            val emotion = yyEmotions[position]
            if (EmojiUtils.isDeleteEmotion(emotion.desc)) {
                // A down event followed by an up event acts as one backspace press, handled by
                // whichever view holds focus.
                activity.dispatchKeyEvent(FakeKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, false))
                activity.dispatchKeyEvent(FakeKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, false))
            } else {
                if (!EmojiUtils.isBlankEmotion(emotion.desc)) {
                    val selection = inputEditText!!.selectionStart
                    val editable = inputEditText!!.editableText
                    val drawable = activity.resources.getDrawable(emotion.index)
                    // The icon is scaled to the field's text size; for example, a text size of 40
                    // px with a scale of 1.25 gives a 50 by 50 bound.
                    val size = (inputEditText!!.textSize * YyEmotionProvider.getEmotionScale()).toInt()
                    drawable.setBounds(0, 0, size, size)
                    // 添加表情
                    val imageSpan = ImageSpan(drawable, emotion.code)
                    val spannableString = SpannableString(emotion.code)
                    spannableString.setSpan(imageSpan, 0, emotion.code.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // For the text "abc", a caret at 1 inserts between "a" and "b". A caret at 3,
                    // or a selectionStart of -1, appends at the end.
                    if (selection >= 0 && selection < editable.length) {
                        editable.insert(selection, spannableString)
                    } else {
                        editable.append(spannableString)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Passed to the provider to split emotions into pages, and also used as each grid's column
         * count.
         */
        private var columns = 7
        private var rows = 3
    }
}
