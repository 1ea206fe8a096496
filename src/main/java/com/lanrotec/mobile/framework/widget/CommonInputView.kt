/*
 * Wraps a TextInputLayout with a clear button and a character counter, both shown only while the
 * field has focus. The constructor inflates the layout and reads the XML attributes into the
 * fields before applying the hint, length filter, line counts and input type, so readAttributes
 * must run first. When focus changes, the input layout moves between a focused position (margins
 * and no bottom padding) and an unfocused one by rewriting its top and bottom constraints with an
 * animated transition. Losing focus restores the unfocused position only when the field is empty.
 */
package com.lanrotec.mobile.framework.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.transition.TransitionManager
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fentezo.hagotv.framework.R

class CommonInputView : LinearLayout {

    /**
     * Each view is looked up on first access and then cached. The constructor inflates the layout
     * before touching any of them.
     */
    private val root by lazy { findViewById<ConstraintLayout>(R.id.cl_root) }

    private val textContainer by lazy { findViewById<TextInputLayout>(R.id.textInputLayout) }

    private val etInput by lazy { findViewById<TextInputEditText>(R.id.et_input) }

    private val ivClear by lazy { findViewById<ImageView>(R.id.iv_clear) }

    private val tvCounter by lazy { findViewById<TextView>(R.id.tv_counter) }

    // 是否显示输入框内容清除按钮
    private var showClear: Boolean = true

    // 是否显示计算字数
    private var showCounter: Boolean = true

    // 输入框提示内容
    private var hintText: String = "input text"

    // 最大输入长度
    private var maxTextLength: Int = 20

    // 是否需要软键盘支持数字
    private var isNumberInput = false

    // 最小行
    private var minLines: Int = 1

    // 最大行
    private var maxLines: Int = 1


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        // attachToRoot is true, so the inflated views become children of this view and the lazy
        // lookups find them.
        LayoutInflater.from(context).inflate(R.layout.layout_common_input, this, true)

        // 获取自定义属性
        readAttributes(attrs)

        // 初始化清除图标
        ivClear.visibility = View.INVISIBLE

        // 初始化标题和字数
        tvCounter.visibility = View.GONE
        // hintText is either the XML hintText attribute or the field default "input text".
        textContainer.hint = hintText

        // 初始化输入框
        etInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxTextLength))
        etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // The counter shows length over limit; for example, 5 characters with the default
                // limit gives "5/20". The length filter stops the text from passing the limit.
                tvCounter.text = "${etInput.text!!.length}/${maxTextLength}"

                // 清除按钮控制
                if (showClear && etInput.hasFocus()) {
                    // This runs only while the field is focused, so a change made while unfocused
                    // leaves the button INVISIBLE. An empty field hides the button with GONE, not
                    // the INVISIBLE used on blur.
                    ivClear.visibility = if (TextUtils.isEmpty(p0)) View.GONE else View.VISIBLE
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        etInput.minLines = minLines
        etInput.maxLines = maxLines
        // On focus, the counter and clear button appear as configured and the keyboard is
        // requested. On blur, both are hidden, and the clear button uses INVISIBLE so it keeps its
        // space.
        etInput.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(view: View?, focus: Boolean) {
                if (focus) {
                    if (showCounter) tvCounter.visibility = View.VISIBLE

                    if (showClear) {
                        ivClear.visibility = if (TextUtils.isEmpty(etInput.text)) View.GONE else View.VISIBLE
                    }

                    // 显示焦点后的布局
                    applyFocusedLayout()

                    // 主动显示键盘
                    showKeyboard(etInput)
                } else {
                    if (showCounter) tvCounter.visibility = View.GONE
                    if (showClear) ivClear.visibility = View.INVISIBLE

                    // 如果内容为空的话则给个默认焦点后布局
                    if (TextUtils.isEmpty(etInput.text)) {
                        // Only an empty field goes back to the unfocused layout, so text that is
                        // present keeps the focused position after blur.
                        applyUnfocusedLayout()
                    }
                }
            }

        }

        // The keyboard class comes from the isNumber attribute. setNumberInputType can switch to
        // numbers later.
        if (isNumberInput) {
            etInput.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            etInput.inputType = InputType.TYPE_CLASS_TEXT
        }

        ivClear.setOnClickListener {
            // Clearing fires afterTextChanged, which hides the button with GONE while the field is
            // focused.
            etInput.setText("")
        }
    }

    private fun showKeyboard(view: View) {
        val imm: InputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT asks the input method to show without forcing it, so the system may not
        // show the keyboard.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 显示焦点后的布局
     */
    private fun applyFocusedLayout() {
        // Bottom padding is 0 when focused and 17 pixels when unfocused. Left, top and right take
        // this view's own padding, not the field's.
        etInput.setPadding(paddingLeft, paddingTop, paddingRight, 0)

        val set = ConstraintSet()

        set.clone(root)
        // Sides 3 and 4 are ConstraintSet's TOP and BOTTOM. Both old connections are cleared
        // before reconnecting.
        set.clear(R.id.textInputLayout, 3)
        set.clear(R.id.textInputLayout, 4)

        // Margins are in pixels: 35 from the root's top and 20 from its bottom.
        set.connect(R.id.textInputLayout, 3, R.id.cl_root, 3, 35)
        set.connect(R.id.textInputLayout, 4, R.id.cl_root, 4, 20)

        // 给定当前这个偶的变化动画
        TransitionManager.beginDelayedTransition(root)

        // beginDelayedTransition is called before applyTo so the constraint change is animated.
        set.applyTo(root)

    }

    /**
     * 显示默认的焦点获取前的布局
     */
    private fun applyUnfocusedLayout() {
        etInput.setPadding(paddingLeft, paddingTop, paddingRight, 17)

        val set = ConstraintSet()

        set.clone(root)
        set.clear(R.id.textInputLayout, 3)
        set.clear(R.id.textInputLayout, 4)

        // With no margins, the input layout is tied directly to the root's top and bottom edges.
        set.connect(R.id.textInputLayout, 3, R.id.cl_root, 3)
        set.connect(R.id.textInputLayout, 4, R.id.cl_root, 4)

        // 给定当前这个偶的变化动画
        TransitionManager.beginDelayedTransition(root)

        set.applyTo(root)
    }

    /**
     * 读取自定义属性
     */
    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.CommonInputViewStyle
        )
        // Each getter's second argument applies when the attribute is absent, and each matches its
        // field initialiser.
        showClear = typedArray.getBoolean(R.styleable.CommonInputViewStyle_showClear, true)
        showCounter = typedArray.getBoolean(R.styleable.CommonInputViewStyle_showCounter, true)
        // getString returns null when the attribute is unset, and the current default hint is then
        // kept.
        hintText = typedArray.getString(R.styleable.CommonInputViewStyle_hintText) ?: hintText
        maxTextLength = typedArray.getInt(R.styleable.CommonInputViewStyle_maxTextLength, 20)
        isNumberInput = typedArray.getBoolean(R.styleable.CommonInputViewStyle_isNumber, false)
        minLines = typedArray.getInt(R.styleable.CommonInputViewStyle_minLines, 1)
        maxLines = typedArray.getInt(R.styleable.CommonInputViewStyle_maxLines, 1)
        // The array goes back to the framework here and must not be read after this call.
        typedArray.recycle()

    }

    /**
     * Reads the live field on every call, for example "" when it is empty.
     */
    val inputText: String
        get() = etInput.text.toString()

    val inputView: TextInputEditText
        get() = etInput

    /**
     * Text that is not empty switches to the focused layout even without focus. Empty text leaves
     * the layout as it is. Either way, afterTextChanged updates the counter.
     */
    fun setText(string: String) {
        etInput.setText(string)
        if (!TextUtils.isEmpty(string)) {
            applyFocusedLayout()
        }
    }

    fun setNumberInputType() {
        // Replaces the inputType set in the constructor. The counter, length filter and clear
        // button are not affected.
        etInput.inputType = InputType.TYPE_CLASS_NUMBER
    }


}
