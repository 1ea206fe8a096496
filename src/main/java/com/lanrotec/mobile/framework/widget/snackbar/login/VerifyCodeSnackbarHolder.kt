/*
 * Holds a snackbar view inflated from login_snackbar_verivication_code_send, whose single TextView
 * is cached in onCreateView. setType routes an integer code to a state handler or to padding, and
 * update writes text into the cached view. onCreateView must run before setText or setType(6),
 * because textView is lateinit and throws otherwise.
 */
package com.lanrotec.mobile.framework.widget.snackbar.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import butterknife.ButterKnife

import com.fentezo.hagotv.framework.R
import com.yy.mobile.framework.widget.snackbar.SnackbarBaseViewHoler

import com.lanrotec.mobile.framework.util.DensityUtil

class VerifyCodeSnackbarHolder(context: Context) : SnackbarBaseViewHoler<String>(context) {

    private lateinit var textView: TextView

    override fun setType(type: Int): SnackbarBaseViewHoler<String> {
        // Code 2 runs the reset path and then the idle path; codes that are not listed do nothing.
        when (type) {
            1 -> {
                onDefaultState()
            }
            3 -> {
                onIdleState()
            }
            2 -> {
                onResetState()
                onIdleState()
            }
            4 -> onSendingState()
            5 -> onSentState()
            7 -> onErrorState()
            6 -> applyPadding()
        }
        return this
    }

    private fun onDefaultState() {
        refreshState()
    }

    private fun onIdleState() {
        refreshState()
    }

    private fun onResetState() {
        onDefaultState()
    }

    private fun onErrorState() {

    }

    private fun onSentState() {

    }

    private fun onSendingState() {

    }

    private fun refreshState() {
    }

    override fun update(bean: String) {
        setText(bean)
    }

    fun setText(bean: String) {
        textView.text = bean
    }

    /**
     * Puts 8dp on the left and right and 6dp on the top and bottom, each converted to pixels.
     */
    private fun applyPadding() {
        val padding = DensityUtil.dp2px(8f)
        val smallPadding = DensityUtil.dp2px(6f)
        textView.setPadding(padding, smallPadding, padding, smallPadding)
    }

    /**
     * Binds ButterKnife annotations on this holder against mRootView.
     */
    override fun initView() {
        ButterKnife.bind(this, mRootView)
    }

    override fun onCreateView(context: Context): View {

        val view = LayoutInflater.from(context).inflate(R.layout.login_snackbar_verivication_code_send, null)
        textView = view.findViewById(R.id.text)
        return view
    }
}
