/*
 * Shows login tip snackbars anchored to one view, hiding the previous one this presenter showed
 * before showing the next. showTip picks one of two lazily built holders by the sign of type, sets
 * the holder's type and text, dismisses any still-visible snackbar, then builds and shows a
 * TSnackbar from the holder's root view. The shown snackbar is stored in currentSnackbar so
 * dismiss and the next showTip call can hide it.
 */
package com.lanrotec.mobile.framework.widget.snackbar

import android.content.Context
import android.view.View
import com.fentezo.hagotv.framework.R
import com.lanrotec.mobile.framework.widget.snackbar.login.FeedbackSnackbarHolder
import com.lanrotec.mobile.framework.widget.snackbar.login.VerifyCodeSnackbarHolder
import com.yy.mobile.framework.widget.snackbar.SnackbarBaseViewHoler
import com.yy.mobile.framework.widget.snackbar.TSnackbar

open class SnackbarTipPresenter(private val context: Context, private val anchorView: View) {
    private val tipHolder: VerifyCodeSnackbarHolder by lazy {
        VerifyCodeSnackbarHolder(context)
    }

    private val feedbackHolder: FeedbackSnackbarHolder by lazy {
        FeedbackSnackbarHolder(context)
    }

    /**
     * Null until the first showTip call; afterwards the most recently shown snackbar.
     */
    private var currentSnackbar: TSnackbar? = null

    fun dismiss() {
        currentSnackbar?.takeIf {
            it.isShown
        }?.dismiss()
    }

    fun showTip(type: Int, length: Int, vararg data: String) {
        // positive types use the tip holder, the rest the feedback holder
        val holer: SnackbarBaseViewHoler<String> = (if (type > 0)
            tipHolder
        else
            feedbackHolder) as SnackbarBaseViewHoler<String>

        // Types -11 and 4 to 6 read data[0] and throw if no data is passed; types 1 and 7 catch
        // their own errors; 0 or unlisted types leave the holder as configured by an earlier call.
        when (type) {
            -12 -> holer.setType(-12)
            -11 -> holer.setType(-11)
                    .setData(data[0])
            -10 -> holer.setType(-10)
            -9 -> holer.setType(-9)
            -8 -> holer.setType(-8)
            -7 -> holer.setType(-7)
            -6 -> holer.setType(-6)
            -5 -> holer.setType(-5)
            -4 -> holer.setType(-4)
            -3 -> holer.setType(-3)
            -2 -> holer.setType(-2)
            -1 -> holer.setType(-1)

            1 -> {

                var string =
                        context.resources.getString(R.string.login_tip_verifycode_send)

                try {

                    // Appends both values after the text, so base "Sent" with "86" and "123" gives
                    // "Sent 86 123"; with fewer than two values data[1] throws, is caught, and the
                    // plain text is shown.
                    string = String.format(string + " %s %s", data[0], data[1])


                } catch (e: Exception) {
                    e.printStackTrace()
                }

                holer.setType(1)
                        .setData(string)

            }

            2 -> holer.setType(2)
                    .setData(context.resources.getString(R.string.login_tip_verifycode_resend))


            3 -> holer.setType(3)
                    .setData(context.resources.getString(R.string.login_tip_thirdparty_cancel))


            4 -> holer.setType(4)
                    .setData(data[0])


            5 -> holer.setType(5)
                    .setData(data[0])

            6 -> holer.setType(6)
                    .setData(data[0])

            7 -> {
                var string = context.resources.getString(R.string.login_voice_tip)

                try {
                    string = String.format(string + " %s %s", data[0], data[1])

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Type 7 shows the voice tip text but uses holder type 1, the same look as the
                // verify-code tip.
                holer.setType(1)
                        .setData(string)
            }
            else -> {
            }
        }

        // Hides the earlier snackbar first so two tips never overlap.
        currentSnackbar?.takeIf {
            it.isShown
        }?.dismiss()

        currentSnackbar = TSnackbar.make(anchorView, holer.getRootView(), length, 2500).show()
    }
}
