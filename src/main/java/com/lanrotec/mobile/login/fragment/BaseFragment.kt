/*
 * Gives login fragments a shared lifecycle and helpers. Each instance registers with the EventBus
 * on create, and on destroy it unregisters and is handed to LeakCanaryUtils. On attach it keeps
 * weak references to the host as a context and, when it can, as a FragmentSwitcher, and it
 * requires the host to be a FragmentInteractionListener. Subclasses reach the host through
 * contextInstance, router and listener. They leave login for the home screen with jumpToHome, and
 * they also get font and keyboard helpers.
 */
package com.lanrotec.mobile.login.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.lanrotec.mobile.login.activity.FragmentSwitcher
import com.lanrotec.mobile.login.listener.FragmentInteractionListener
import com.yy.mobile.framework.util.LeakCanaryUtils
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import java.lang.ref.WeakReference

open class BaseFragment : Fragment() {
  /**
   * This is set only when the host implements FragmentSwitcher, so router checks isInitialized
   * before reading it.
   */
  private lateinit var mRouter: WeakReference<FragmentSwitcher>
  /**
   * This is assigned in onAttach, so contextInstance must not be read before the first
   * attach.
   */
  private lateinit var mContext: WeakReference<Context>

  var listener: FragmentInteractionListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This is paired with unregister in onDestroy, so events reach the fragment from creation to
    // destruction, including while it is detached.
    EventBus.register(this)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is FragmentSwitcher) {
      mRouter = WeakReference(context)
    }

    mContext = WeakReference(context)

    // Attaching throws a RuntimeException for any host that is not a FragmentInteractionListener,
    // so listener is non-null from attach until onDetach clears it.
    if (context is FragmentInteractionListener) {
      this.listener = context
    } else {
      throw RuntimeException(
        context.toString() + " must implement OnFragmentInteractionListener"
      )
    }
  }

  override fun onDetach() {
    super.onDetach()
    // Cleared so that the fragment keeps no strong reference to the host after detach.
    listener = null
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.unregister(this)
    LeakCanaryUtils.watch(this)
  }

  val contextInstance: Context? get() {
    // If the weak reference has been collected, the fragment's current activity is used, which may
    // be null.
    return if (mContext.get() != null) mContext.get() else activity
  }

  val router: FragmentSwitcher? get() {
    // If no router was stored or it has been collected, the activity is used when it implements
    // FragmentSwitcher.
    return if (this::mRouter.isInitialized && mRouter.get() != null)
      mRouter.get()
    else
      activity as? FragmentSwitcher
  }

  fun jumpToHome(
    inviteLink: String?,
    schemeAction: String? = null,
    schemeChannelId: String? = null,
    schemeRoomId: String? = null,
    roomType: String? = null,
    schemeH5Uri: String? = null,
    schemeFlutterModuleName: String? = null,
    pluginParam: String? = null
  ) {
    KLog.info("jumpToHome", "inviteLink: $inviteLink schemeAction: $schemeAction schemeChannelId: $schemeChannelId schemeRoomId: $schemeRoomId schemeH5Uri: $schemeH5Uri schemeFlutterModuleName: $schemeFlutterModuleName pluginParam: $pluginParam")

    // An implicit intent that is resolved by the action string alone. Each argument is added as an
    // extra only when non-null, so the receiver finds missing keys rather than null values.
    val intent = Intent()

    intent.action = "com.lanrotec.mobile.ACTION_HOME"

    if (inviteLink != null) {
      intent.putExtra("inviteLink", inviteLink)
      // fromLogin is set only together with inviteLink.
      intent.putExtra("fromLogin", true)
    }

    if (schemeAction != null) {
      intent.putExtra("schemeAction", schemeAction)
    }

    if (schemeChannelId != null) {
      intent.putExtra("channelId", schemeChannelId)
    }

    if (schemeRoomId != null) {
      intent.putExtra("roomId", schemeRoomId)
    }

    if (roomType != null) {
      intent.putExtra("roomType", roomType)
    }

    if (schemeH5Uri != null) {
      intent.putExtra("uri", schemeH5Uri)
    }

    if (schemeFlutterModuleName != null) {
      intent.putExtra("flutterModuleName", schemeFlutterModuleName)
    }

    if (pluginParam != null) {
      intent.putExtra("pluginParam", pluginParam)
    }

    startActivity(intent)

    // The host activity is finished after home starts, so the login screen does not remain behind
    // it.
    activity?.finish()
  }

  fun replaceFont(view: View) {
    // The font is loaded from assets on every call. A view that is neither an EditText nor a
    // TextView throws after the font is loaded.
    val font = Typeface.createFromAsset(context?.assets, "fonts/Arboria-Medium.otf")
    if (view is EditText) {
      view.typeface = font
    } else if (view is TextView) {
      view.typeface = font
    } else {
      throw IllegalArgumentException("only support for EditText or TextView")
    }
  }

  fun showKeyboard(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // SHOW_IMPLICIT makes a soft request, and the keyboard normally appears only if the view has
    // focus.
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
  }

  fun hideKeyboard(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flags 0 hides the keyboard for whichever window the view's token belongs to, with no
    // conditions.
    imm.hideSoftInputFromWindow(view.windowToken, 0)
  }
}
