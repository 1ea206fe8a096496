/*
 * Shows the license agreement from a bundled HTML asset in a modal dialog that back presses and
 * outside taps cannot close, so the user must pick agree or cancel. A caller builds it with
 * newInstance and an EulaListener, then calls showDialog to show it under a fragment's child
 * fragment manager. Either button notifies the listener and then dismisses the dialog. On destroy,
 * the WebView is destroyed and both references are dropped.
 */
package com.lanrotec.mobile.login.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import com.lanrotec.mobile.login.R

class EULADialogFragment : DialogFragment() {
    private var webView: WebView? = null
    private var listener: EulaListener? = null

    /**
     * The lazy lookups run on first access, which happens in initViews after the view exists.
     * Reading them before that would fail on view!!.
     */
    private val agreeButton: TextView by lazy { view!!.findViewById<TextView>(R.id.tv_agree) }
    private val cancelButton: TextView by lazy { view!!.findViewById<TextView>(R.id.tv_cancel) }

    companion object {
        fun newInstance(listener: EulaListener): EULADialogFragment {
            val fragment = EULADialogFragment()
            fragment.listener = listener
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, com.fentezo.hagotv.framework.R.style.LoadingDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If inflation throws, a toast is shown, the host activity is finished and inflation is
        // tried once more. A second failure propagates to the caller.
        return try {
            inflater.inflate(R.layout.fragment_eula_dialog, container, false)
        } catch (e: Exception) {
            tv.athena.klog.api.KLog.debug("EULADialogFragment", "e: " + e.message)
            Toast.makeText(activity, "your device is not supported", Toast.LENGTH_LONG).show()
            e.printStackTrace()
            activity!!.finish()
            inflater.inflate(R.layout.fragment_eula_dialog, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog exists by then. Together with the button handlers,
        // this leaves the two buttons as the only way to close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
    }

    // 初始化视图
    private fun initViews(view: View) {
        webView = view.findViewById(R.id.webview)

        // 设置透明背景
        webView?.setBackgroundColor(Color.TRANSPARENT)

        // 加载本地HTML
        webView?.loadUrl("file:///android_asset/lanrotec_agreement.html")

        // 设置同意按钮点击事件
        agreeButton.setOnClickListener {
            // The listener runs before dismissal, while the dialog is still showing.
            listener?.onAgree()
            dismissSafely()
        }

        // 设置取消按钮点击事件
        cancelButton.setOnClickListener {
            listener?.onCancel()
            dismissSafely()
        }
    }

    // 安全关闭对话框
    private fun dismissSafely() {
        try {
            // The state-loss variant lets the dismiss go ahead even after the host has saved its
            // state. Any exception is only printed.
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 显示对话框
    fun showDialog(fragment: Fragment) {
        try {
            // Any exception from show is printed and swallowed, and the dialog is not shown.
            show(fragment.childFragmentManager, "eula_dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 清理资源
    override fun onDestroy() {
        try {
            // Runs before super.onDestroy. Nulling the fields means neither the WebView nor the
            // listener is referenced by the fragment after destruction.
            webView?.destroy()
            webView = null
            listener = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    interface EulaListener {
        fun onAgree()
        fun onCancel()
    }
}
