/*
 * Renders the voice-room toolbar (text, microphone, speaker, settings, quit and a push-to-talk
 * button) and keeps its microphone, speaker, input and ban state in step with VoiceToolbarManager.
 * The constructor inflates the layout, binds views, restores state from the manager through
 * refreshState and then attaches handlers. Each state setter updates the icon, stores the new
 * value back in the manager and posts mic or volume events. Ban changes go through setBan and
 * clearBan, which adjust banInfo and then re-derive the microphone and input views. Two
 * ConstraintSet layouts swap between an icon-only row and a row that shows room and channel names.
 */
package com.lanrotec.mobile.chatroom.ui.voicetoolbar

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.media.AudioManager
import com.lanrotec.mobile.chatroom.ui.voicetoolbar.VoiceToolbarManager.BanInfo
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.util.helpers.ViewClickUtil
import com.lanrotec.mobile.framework.util.RoomNameResolver
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.home.api.MSRoomInfo
import tv.athena.util.RuntimeInfo
import java.util.HashMap

class VoiceToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  /**
   * The int values are held by each constant, but setBan and clearBan branch only on the constant;
   * NULL changes no flag there and only re-posts banInfo to the manager.
   */
  enum class BanType(val value: Int) {
    NULL(0),
    TEXT_BAN(1),
    VOICE_BAN(2),
    USER_BAN(3),
  }

  /**
   * Holds only "on" or "off", because setMicroPhoneState never stores "no_permission", so the
   * user's choice survives a missing permission or a ban and can be restored later.
   */
  private var microPhoneState = "on"
  private var speakerState = "on"
  /**
   * Loaded from VoiceToolbarManager.getCanTalkFree(); when true every mic state hides the
   * push-to-talk row instead of showing it as normal or disabled.
   */
  private var showPushToTalk = true
  /**
   * Volume re-posted whenever the speaker turns on; while the speaker is off a volume of 0 is
   * posted instead.
   */
  private var speakerVolume = 50F

  private var inputViewState = "on"
  private var banInfo =
    BanInfo(isTextBan = false, isVoiceBan = false, isUserBan = false)

  /**
   * Resolved once on first access; if the service or list is null, lazy keeps that null, so room
   * and channel names are never filled in.
   */
  private val channelList by lazy {
    tv.athena.core.axis.AxisCenter.getService(IComMessenger::class.java)?.getChannelList()
  }
  private lateinit var textIcon: ImageView
  private lateinit var microphoneIcon: ImageView
  private lateinit var speakerIcon: ImageView
  private lateinit var voiceSettingIcon: ImageView
  private lateinit var quitIcon: ImageView
  private lateinit var pushToTalkButton: Button

  private lateinit var pushToTalkLayout: LinearLayout
  private lateinit var roomInfoLayout: LinearLayout
  private lateinit var channelNameView: TextView
  private lateinit var roomNameView: TextView
  private lateinit var utilsContainer: ConstraintLayout

  /**
   * Views must be bound before applyIdleLayout and refreshState, since both touch the lateinit
   * fields; listeners are attached last, after state is restored.
   */
  init {
    LayoutInflater.from(context).inflate(R.layout.container_voice_tools, this, true)

    textIcon = findViewById(R.id.iv_text)
    microphoneIcon = findViewById(R.id.iv_microphone)
    speakerIcon = findViewById(R.id.iv_speaker)
    voiceSettingIcon = findViewById(R.id.iv_voice_setting)
    quitIcon = findViewById(R.id.iv_quit)
    pushToTalkButton = findViewById(R.id.btn_push_to_talk)
    pushToTalkLayout = findViewById(R.id.ll_push_to_talk)
    roomInfoLayout = findViewById(R.id.ll_voice_room_info)
    channelNameView = findViewById(R.id.tv_channel_name)
    roomNameView = findViewById(R.id.tv_voice_room_name)
    utilsContainer = findViewById(R.id.utilsContainer)

    applyIdleLayout()

    refreshState()

    bindClickListeners()
  }

  /**
   * Clears every END constraint so the icons no longer chain to the quit icon, then chains text,
   * microphone, speaker and settings from the container's start with margins of 0, 50, 50 and 50;
   * the room-info block is hidden.
   */
  fun applyIdleLayout() {
    val constraintSet = ConstraintSet()
    constraintSet.clone(utilsContainer)
    constraintSet.setVisibility(R.id.ll_voice_room_info, View.GONE)
    constraintSet.setVisibility(R.id.iv_text, View.VISIBLE)
    constraintSet.clear(R.id.iv_text, ConstraintSet.END)
    constraintSet.clear(R.id.iv_microphone, ConstraintSet.END)
    constraintSet.clear(R.id.iv_speaker, ConstraintSet.END)
    constraintSet.clear(R.id.iv_voice_setting, ConstraintSet.END)
    constraintSet.connect(
      R.id.iv_text, ConstraintSet.START,
      R.id.utilsContainer, ConstraintSet.START, 0
    )
    constraintSet.connect(
      R.id.iv_microphone, ConstraintSet.START,
      R.id.iv_text, ConstraintSet.END, 50
    )
    constraintSet.connect(
      R.id.iv_speaker, ConstraintSet.START,
      R.id.iv_microphone, ConstraintSet.END, 50
    )
    constraintSet.connect(
      R.id.iv_voice_setting, ConstraintSet.START,
      R.id.iv_speaker, ConstraintSet.END, 50
    )
    constraintSet.applyTo(utilsContainer)
  }

  /**
   * Mirror of applyIdleLayout: START constraints are cleared and settings, speaker and microphone
   * are chained leftward from the quit icon with margins of 8, while the text icon is hidden so
   * the room-info block can take its space.
   */
  fun applyRoomInfoLayout() {
    val constraintSet = ConstraintSet()
    constraintSet.clone(utilsContainer)
    constraintSet.setVisibility(R.id.ll_voice_room_info, View.VISIBLE)
    constraintSet.setVisibility(R.id.iv_text, View.GONE)
    constraintSet.clear(R.id.iv_text, ConstraintSet.START)
    constraintSet.clear(R.id.iv_microphone, ConstraintSet.START)
    constraintSet.clear(R.id.iv_speaker, ConstraintSet.START)
    constraintSet.clear(R.id.iv_voice_setting, ConstraintSet.START)
    constraintSet.connect(
      R.id.iv_voice_setting, ConstraintSet.END,
      R.id.iv_quit, ConstraintSet.START, 8
    )
    constraintSet.connect(
      R.id.iv_speaker, ConstraintSet.END,
      R.id.iv_voice_setting, ConstraintSet.START, 8
    )
    constraintSet.connect(
      R.id.iv_microphone, ConstraintSet.END,
      R.id.iv_speaker, ConstraintSet.START, 8
    )
    constraintSet.applyTo(utilsContainer)

    // If there is no MSRoomInfo or no channel list the layout still switches, but the name views
    // keep their previous text; otherwise the first channel whose id matches fills both names.
    val roomInfo = AudioManager.getRoomInfo() as? MSRoomInfo ?: return
    val channelList = this.channelList ?: return

    for (channelInfo in channelList) {
      if (channelInfo.channelId == roomInfo.channelId) {
        setChannelName(channelInfo.channelName)
        setRoomName(RoomNameResolver.getVoiceRoomDisplayName(roomInfo))
        break
      }
    }
  }

  /**
   * Pulls every stored value from the manager and redraws; a missing permission takes priority
   * over bans, and bans take priority over the saved mic state.
   */
  fun refreshState() {
    microPhoneState = VoiceToolbarManager.getMicState()
    speakerState = VoiceToolbarManager.getSpeakerState()
    showPushToTalk = VoiceToolbarManager.getCanTalkFree()
    speakerVolume = VoiceToolbarManager.getVolume()
    inputViewState = VoiceToolbarManager.getInputViewState()
    banInfo = VoiceToolbarManager.getBanInfo()

    if (!hasRecordAudioPermission()) {
      setMicroPhoneState("no_permission")
    } else if (banInfo.isVoiceBan || banInfo.isUserBan) {
      if (banInfo.isUserBan) {
        setBan(BanType.USER_BAN)
      }
      if (banInfo.isVoiceBan) {
        setBan(BanType.VOICE_BAN)
      }
    } else {
      setMicroPhoneState(microPhoneState)
    }

    if (banInfo.isTextBan || banInfo.isUserBan) {
      disableInputView()
    } else {
      setInputViewState("on")
    }

    setSpeakerState(speakerState)
  }

  private fun bindClickListeners() {
    // Permission is checked before bans, so a user without the permission always sees the
    // permission tip even when banned.
    microphoneIcon.setOnClickListener {
      if (!hasRecordAudioPermission()) {
        ToastUtils.showToastTextWithDuration(
          RuntimeInfo.sAppContext.resources.getString(R.string.tip_no_mic_permission),
          Toast.LENGTH_SHORT
        )
        return@setOnClickListener
      }

      if (banInfo.isUserBan || banInfo.isVoiceBan) {
        ToastUtils.showToastTextWithDuration(
          RuntimeInfo.sAppContext.resources.getString(R.string.speaking_not_allowed),
          Toast.LENGTH_SHORT
        )
        return@setOnClickListener
      }

      setMicroPhoneState(if (microPhoneState == "on") "off" else "on")
    }

    // The new speaker state is copied to the microphone only when the mic may speak, so muting the
    // speaker also mutes the mic, and unmuting restores both.
    speakerIcon.setOnClickListener {
      val newState = if (speakerState == "on") "off" else "on"
      setSpeakerState(newState)

      if (!(banInfo.isUserBan || banInfo.isVoiceBan) &&
        hasRecordAudioPermission() && !banInfo.isVoiceBan && !banInfo.isUserBan
      ) {
        setMicroPhoneState(newState)
      }
    }

    // Always returns true, so the button consumes every touch even when disabled; ACTION_DOWN
    // posts mic "on" via PRESSED, and ACTION_UP or ACTION_CANCEL posts "off" via NORMAL.
    pushToTalkButton.setOnTouchListener { _, event ->
      if (pushToTalkButton.isEnabled) {
        if (MotionEvent.ACTION_DOWN == event.action ) {
          setPushToTalkState(VoiceToolConstants.PushToTalkState.PRESSED)
        } else if (MotionEvent.ACTION_UP == event.action || MotionEvent.ACTION_CANCEL == event.action) {
          setPushToTalkState(VoiceToolConstants.PushToTalkState.NORMAL)
        }
      }

      true
    }
  }

  fun setTextClickListener(listener: (View) -> Unit) {
    textIcon.setOnClickListener(listener)
  }

  fun setVoiceSettingClickListener(listener: (View) -> Unit) {
    voiceSettingIcon.setOnClickListener(listener)
  }

  fun setQuitClickListener(listener: (View) -> Unit) {
    quitIcon.setOnClickListener(listener)
  }

  /**
   * Debounced; navigation and the callback run only when the current room info is an MSRoomInfo,
   * otherwise the tap does nothing.
   */
  fun setRoomInfoClickListener(listener: () -> Unit) {
    ViewClickUtil.setOnDebounceClick(roomInfoLayout) {
      val roomInfo = AudioManager.getRoomInfo() as? MSRoomInfo ?: return@setOnDebounceClick
      ARouter.getInstance().build("/chatroom/voice")
        .withParcelable("room_info", roomInfo)
        .navigation()
      listener()
    }
  }

  /**
   * Order matters: setPushToTalkState posts its own mic event, and the explicit
   * postMicState("off") afterwards in the off and no_permission cases overrides HIDE's "on". For
   * example, with showPushToTalk true and "off", the events are "on" then "off", leaving the mic
   * off.
   */
  private fun setMicroPhoneState(micState: String) {
    if (micState != "no_permission") {
      microPhoneState = micState
    }

    when (micState) {
      "off" -> {
        microphoneIcon.setImageDrawable(
          ResourcesCompat.getDrawable(
            resources,
            R.drawable.microphone_off,
            null
          )
        )
        setPushToTalkState(
          if (showPushToTalk) VoiceToolConstants.PushToTalkState.HIDE
          else VoiceToolConstants.PushToTalkState.UNABLE
        )
        VoiceToolbarManager.postMicState("off")
      }
      "on" -> {
        microphoneIcon.setImageDrawable(
          ResourcesCompat.getDrawable(
            resources,
            R.drawable.microphone_on,
            null
          )
        )
        // With push-to-talk shown, NORMAL posts "off", so turning the mic "on" keeps it silent
        // until the button is pressed; with it hidden, HIDE posts "on" directly.
        setPushToTalkState(
          if (showPushToTalk) VoiceToolConstants.PushToTalkState.HIDE
          else VoiceToolConstants.PushToTalkState.NORMAL
        )
        // Turning the mic on forces the speaker back on, which re-posts speakerVolume.
        if (speakerState == "off") {
          setSpeakerState("on")
        }
      }
      "no_permission" -> {
        microphoneIcon.setImageDrawable(
          ResourcesCompat.getDrawable(
            resources,
            R.drawable.microphone_ban,
            null
          )
        )
        setPushToTalkState(
          if (showPushToTalk) VoiceToolConstants.PushToTalkState.HIDE
          else VoiceToolConstants.PushToTalkState.UNABLE
        )
        VoiceToolbarManager.postMicState("off")
      }
    }

    // Persists the stored "on" or "off" value, never "no_permission".
    VoiceToolbarManager.setMicState(microPhoneState)
  }

  private fun setSpeakerState(state: String) {
    speakerState = state
    when (speakerState) {
      "off" -> {
        speakerIcon.setImageDrawable(
          ResourcesCompat.getDrawable(
            resources,
            R.drawable.speaker_off,
            null
          )
        )
        VoiceToolbarManager.postVolumeEvent(0F)
      }
      "on" -> {
        speakerIcon.setImageDrawable(
          ResourcesCompat.getDrawable(
            resources,
            R.drawable.speaker_on,
            null
          )
        )
        VoiceToolbarManager.postVolumeEvent(speakerVolume)
      }
    }

    VoiceToolbarManager.setSpeakerState(speakerState)
  }

  private fun setPushToTalkState(state: VoiceToolConstants.PushToTalkState) {
    // Only UNABLE disables the button; PRESSED leaves the row's visibility untouched, since it
    // only follows NORMAL while the row is visible.
    pushToTalkButton.isEnabled = (state != VoiceToolConstants.PushToTalkState.UNABLE)
    when (state) {
      VoiceToolConstants.PushToTalkState.NORMAL -> {
        pushToTalkLayout.visibility = View.VISIBLE
        pushToTalkButton.background =
          ResourcesCompat.getDrawable(resources, R.drawable.push_to_talk_normal, null)
        VoiceToolbarManager.postMicState("off")
      }
      VoiceToolConstants.PushToTalkState.PRESSED -> {
        pushToTalkButton.background =
          ResourcesCompat.getDrawable(resources, R.drawable.push_to_talk_pressed, null)
        VoiceToolbarManager.postMicState("on")
      }
      VoiceToolConstants.PushToTalkState.UNABLE -> {
        pushToTalkLayout.visibility = View.VISIBLE
        pushToTalkButton.background =
          ResourcesCompat.getDrawable(resources, R.drawable.push_to_talk_disabled, null)
        VoiceToolbarManager.postMicState("off")
      }
      VoiceToolConstants.PushToTalkState.HIDE -> {
        pushToTalkLayout.visibility = View.GONE
        VoiceToolbarManager.postMicState("on")
      }
    }
  }

  /**
   * Only stores and persists the value; the new volume is posted the next time the speaker is
   * switched on.
   */
  fun setSpeakerVolume(volume: Float) {
    this.speakerVolume = volume
    VoiceToolbarManager.setVolume(speakerVolume)
  }

  private fun setInputViewState(state: String) {
    inputViewState = state
    when (inputViewState) {
      "off" -> {
        textIcon.setImageDrawable(
          ResourcesCompat.getDrawable(
            resources,
            R.drawable.message_off,
            null
          )
        )
      }
      "on" -> {
        textIcon.setImageDrawable(
          ResourcesCompat.getDrawable(
            resources,
            R.drawable.message,
            null
          )
        )
      }
    }

    VoiceToolbarManager.setInputViewState(inputViewState)
  }

  /**
   * Returns the field itself, so setBan and clearBan changes are visible through the returned
   * object.
   */
  fun getBanInfo(): BanInfo {
    return banInfo
  }

  /**
   * A user ban disables both text input and the mic; text and voice bans each affect one of them.
   * The manager is updated even for NULL.
   */
  fun setBan(banType: BanType) {
    when (banType) {
      BanType.TEXT_BAN -> {
        banInfo.isTextBan = true
        disableInputView()
      }
      BanType.VOICE_BAN -> {
        banInfo.isVoiceBan = true
        applyVoiceBanIcon()
      }
      BanType.USER_BAN -> {
        banInfo.isUserBan = true
        disableInputView()
        applyVoiceBanIcon()
      }
      else -> {
      }
    }
    VoiceToolbarManager.setBanInfo(banInfo)
  }

  private fun disableInputView() {
    setInputViewState("off")
  }

  /**
   * Same visible result as the no_permission mic state, but microPhoneState is not touched, so
   * clearing the ban can restore it.
   */
  private fun applyVoiceBanIcon() {
    microphoneIcon.setImageDrawable(
      ResourcesCompat.getDrawable(resources, R.drawable.microphone_ban, null)
    )
    setPushToTalkState(
      if (showPushToTalk) VoiceToolConstants.PushToTalkState.HIDE
      else VoiceToolConstants.PushToTalkState.UNABLE
    )
    VoiceToolbarManager.postMicState("off")
  }

  /**
   * A cleared ban restores its view only when no other remaining ban still covers it; for example,
   * clearing VOICE_BAN while USER_BAN is set leaves the mic icon banned.
   */
  fun clearBan(banType: BanType) {
    when (banType) {
      BanType.TEXT_BAN -> {
        banInfo.isTextBan = false
        if (!banInfo.isUserBan) {
          setInputViewState("on")
        }
      }
      BanType.VOICE_BAN -> {
        banInfo.isVoiceBan = false
        if (!banInfo.isUserBan) {
          // Restores the saved "on"/"off" choice, or shows the no-permission icon if the
          // permission was lost meanwhile.
          setMicroPhoneState(if (hasRecordAudioPermission()) microPhoneState else "no_permission")
        }
      }
      BanType.USER_BAN -> {
        banInfo.isUserBan = false
        if (!banInfo.isTextBan) {
          setInputViewState("on")
        }
        if (!banInfo.isVoiceBan) {
          setMicroPhoneState(if (hasRecordAudioPermission()) microPhoneState else "no_permission")
        }
      }
      else -> {
      }
    }
    VoiceToolbarManager.setBanInfo(banInfo)
  }

  private var viewCache: HashMap<Int, View>? = null

  private fun setRoomName(roomName: String) {
    roomNameView.text = roomName
  }

  private fun setChannelName(channelName: String){
    channelNameView.text = channelName
  }

  /**
   * Checks against the application context, so the result does not depend on this view's context.
   */
  private fun hasRecordAudioPermission(): Boolean {
    val c = RuntimeInfo.sAppContext
    return ContextCompat.checkSelfPermission(
      c,
      Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED
  }

  /**
   * The map is created on first use; a null lookup is stored but then treated as a miss, so absent
   * ids are searched again on every call.
   */
  fun findCachedViewById(resId: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    val cacheView = viewCache!![resId]
    if (cacheView != null) {
      return cacheView
    }

    val findView = findViewById<View>(resId)
    viewCache!![resId] = findView

    return findView
  }
}
