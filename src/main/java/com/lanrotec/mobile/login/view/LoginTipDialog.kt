/*
 * Shows a login choice dialog with VK, Google and Facebook rows, a return text and a close icon,
 * each tied to an optional callback. Callers fill a Builder with listeners and call build, which
 * puts the Builder into the fragment's arguments as a Parcelable. onCreate reads it back before
 * onCreateView binds the clicks. Every click runs its listener when one is set and then dismisses
 * the dialog.
 */
package com.lanrotec.mobile.login.view

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanrotec.mobile.login.R

class LoginTipDialog : DialogFragment() {

    companion object {
        /**
         * Bundle key under which createDialog stores the Builder and initBuilder reads it back;
         * both go through getArgKey, so they always use the same key.
         */
        private var ARG_BUILDER_KEY = "ARG_BUILDER"

        fun getArgKey(): String {
            return ARG_BUILDER_KEY
        }

        /**
         * Only Builder.build calls this; putting the Builder into the arguments Bundle is what
         * lets initBuilder find it in onCreate.
         */
        private fun createDialog(builder: Builder): LoginTipDialog {
            return LoginTipDialog().apply {
                val args = Bundle()
                args.putParcelable(getArgKey(), builder)
                arguments = args
            }
        }
    }

    private var vkLayout: RelativeLayout? = null
    private var googleLayout: RelativeLayout? = null
    private var facebookLayout: RelativeLayout? = null
    private var returnView: TextView? = null
    private var closeView: ImageView? = null

    /**
     * Null when no arguments were set or they hold no Builder; each click handler then only
     * dismisses.
     */
    private var builder: Builder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView in the fragment lifecycle, so initViews already sees
        // the Builder when it wires the clicks.
        initBuilder()
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than in a later callback.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if (dialog == null) onGetLayoutInflater(savedInstanceState)
        super.onActivityCreated(savedInstanceState)
    }

    private fun initBuilder() {
        builder = arguments?.getParcelable(getArgKey()) as Builder?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_login_tip, container, false).also {
            initViews(it)
        }
    }

    private fun initViews(view: View) {
        // The five clickable views share one pattern: the matching Builder listener is called
        // through safe calls, so a missing Builder or listener is skipped, and then the dialog is
        // dismissed.
        vkLayout = view.findViewById(R.id.rl_vk)
        vkLayout?.setOnClickListener {
            builder?.vkListener?.invoke(it)
            dialog.dismiss()
        }
        googleLayout = view.findViewById(R.id.rl_google)
        googleLayout?.setOnClickListener {
            builder?.googleListener?.invoke(it)
            dialog.dismiss()
        }
        facebookLayout = view.findViewById(R.id.rl_facebook)
        facebookLayout?.setOnClickListener {
            builder?.fbListener?.invoke(it)
            dialog.dismiss()
        }
        returnView = view.findViewById(R.id.tv_return)
        returnView?.setOnClickListener {
            builder?.returnListener?.invoke(it)
            dialog.dismiss()
        }

        // The close icon runs its listener, if any, before dismissing.
        closeView = view.findViewById(R.id.iv_close_dialog)
        closeView?.setOnClickListener {
            builder?.closeListener?.invoke(it)
            dialog.dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Collects optional click callbacks through chained setters that each return this, e.g.
     * Builder().vkListener { }.closeListener { }.build().
     */
    class Builder():
            Parcelable {
        var vkListener: ((View) -> Unit)? = null
        var googleListener: ((View) -> Unit)? = null
        var fbListener: ((View) -> Unit)? = null
        var returnListener: ((View) -> Unit)? = null
        var closeListener: ((View) -> Unit)? = null

        /**
         * Reads nothing from the parcel, so a Builder rebuilt this way has all five listeners
         * null.
         */
        constructor(parcel: Parcel) : this()

        fun vkListener(listener: (View) -> Unit): Builder {
            this.vkListener = listener
            return this
        }

        fun googleListener(listener: (View) -> Unit): Builder {
            this.googleListener = listener
            return this
        }

        fun fbListener(listener: (View) -> Unit): Builder {
            this.fbListener = listener
            return this
        }

        fun returnListener(listener: (View) -> Unit): Builder {
            this.returnListener = listener
            return this
        }

        fun closeListener(listener: (View) -> Unit): Builder {
            this.closeListener = listener
            return this
        }


        fun build(): LoginTipDialog {
            return createDialog(this)
        }

        override fun describeContents(): Int {
            return 0
        }

        // The listeners are not written to the parcel
        override fun writeToParcel(parcel: Parcel, flags: Int) {
        }

        /**
         * The parcel constructor above builds each Builder in createFromParcel, and newArray
         * returns an array of nulls of the requested size.
         */
        companion object CREATOR : Parcelable.Creator<Builder> {
            override fun createFromParcel(parcel: Parcel): Builder {
                return Builder(parcel)
            }

            override fun newArray(size: Int): Array<Builder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
