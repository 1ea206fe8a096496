/*
 * Builds a new cancelable LoadingDialog on each call rather than reusing one.
 */
package com.lanrotec.mobile.home.fragments

import com.yy.mobile.framework.platform.dialog.LoadingDialog

internal object HomeFragmentLoadingDialog : () -> LoadingDialog {
    override fun invoke(): LoadingDialog =
        LoadingDialog.Builder().setCancelable(true).build()
}
