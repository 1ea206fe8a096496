/*
 * Shows a bottom-sheet grid of share targets for a channel invite and runs the one the user taps.
 * The constructor registers on the event bus and requests a room link from the messenger service.
 * It then builds grid rows from parallel icon and label arrays and initializes the share service
 * config. The link arrives later through onInviteLinkCreatedEvent and is stored in inviteLink,
 * which each share action reads when tapped. Dismissing unregisters from the bus and finishes the
 * host activity.
 */
package com.lanrotec.mobile.framework.widget

import android.app.Dialog
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.SimpleAdapter
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.fentezo.hagotv.framework.R
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.bean.ShareDataBean
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.util.AppUtils
import com.lanrotec.mobile.framework.util.ClipboardHelper
import com.lanrotec.mobile.framework.util.ShareHelper
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.home.api.InviteLinkCreatedEvent
import com.lanrotec.mobile.home.api.MSChannelInfo
import tv.athena.annotation.MethodMarker
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.IShareService
import tv.athena.share.api.ShareFacade
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMedia
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMediaImage
import tv.athena.share.api.model.ShareMediaText
import tv.athena.share.api.model.ShareMixContent
import java.util.Locale

/**
 * The host activity also serves as the IShareListener for the share calls. shareData is nullable
 * and is passed to the channel route as is.
 */
class ShareBottomDialog(private val activity: AeFragmentActivity, private val channelId: String,
                        private val roomId: String, private val channelType: Int,
                        private val sourceType: Int, private var shareData: ShareDataBean?) :
    Dialog(activity, R.style.Dialog_Fullscreen) {

    private val logTag = this::class.java.simpleName

    /**
     * Rows for the SimpleAdapter; each map stores an icon resource under mapKeys[0] and a label
     * under mapKeys[1], which bind to viewIds in the same order.
     */
    private val dataList: MutableList<Map<String, Any>> = mutableListOf()
    private val mapKeys = arrayOf("icon", "desc")
    private val viewIds = intArrayOf(R.id.icon_img, R.id.desc_tv)
    /**
     * iconIds and labels are parallel arrays: index i of each forms one grid entry, and the click
     * handler's position mapping depends on this exact order.
     */
    private val iconIds = intArrayOf(R.drawable.share_channel, R.drawable.share_fb,
        R.drawable.share_ins, R.drawable.share_whatsapp, R.drawable.share_line,
        R.drawable.share_reddit, R.drawable.share_link, R.drawable.share_more)

    private val labels = arrayOf(context.getString(R.string.share_channel),
        context.getString(R.string.share_fb),
        context.getString(R.string.share_ins),
        context.getString(R.string.share_whatsapp),
        context.getString(R.string.share_line),
        context.getString(R.string.share_reddit),
        context.getString(R.string.share_copy_link),
        context.getString(R.string.share_more)
    )

    private val rootView: ViewGroup = View.inflate(context, R.layout.layout_share_bottom_dialog, null) as ViewGroup
    private val gridView: GridView = rootView.findViewById(R.id.gridview)
    private val adapter: SimpleAdapter
    private val settingView: ImageView = rootView.findViewById(R.id.setting_iv)
    /**
     * Replaced only when an InviteLinkCreatedEvent carries a non-empty link flagged as an update;
     * until then every share text and uri is built from this initial value.
     */
    private var inviteLink = "null"
    /**
     * Used only when the settings icon opens LinkValidDialog, so setMode must be called before
     * that tap to have an effect.
     */
    private var mode = 1
    private val comMessenger: IComMessenger? by lazy {
        AxisCenter.getService(IComMessenger::class.java)
    }
    private var channelName = ""

    /**
     * Null when the host activity does not implement IShareListener; the Facebook, Instagram,
     * Line, Reddit and WhatsApp actions then do nothing.
     */
    private var shareListener: IShareListener? = activity as? IShareListener
    init {
        // Registered before loadShareItems requests the link, so the resulting
        // InviteLinkCreatedEvent can reach onInviteLinkCreatedEvent; dismiss unregisters.
        EventBus.register(this)
        setContentView(rootView)
        val dialogWindow = window
        // Wraps the content height and anchors the window to the bottom edge; the edited
        // attributes are assigned back so the window applies them.
        with(dialogWindow.attributes) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialogWindow.setGravity(Gravity.BOTTOM)
            dialogWindow.attributes = this
        }
        dialogWindow.setWindowAnimations(R.style.DialogAnimation)

        bindListeners()
        // Fills dataList before the adapter is built, so the grid shows all rows on first layout
        // without a notifyDataSetChanged call.
        loadShareItems()

        adapter = SimpleAdapter(context, dataList, R.layout.item_share_gridview, mapKeys, viewIds)
        gridView.adapter = adapter

        val service: IShareService? = AxisCenter.getService(IShareService::class.java)
        service?.getConfig()?.init()

        // Any dismissal also finishes the host activity; hide() from the settings icon does not
        // trigger this listener.
        setOnDismissListener {
            KLog.i(logTag, "dismiss")
            activity.finish()
        }
    }

    fun setMode(mode: Int){
        this.mode = mode
    }

    /**
     * Linear scan of the messenger's channel list; returns an empty string when the service, the
     * list or a matching id is missing, and the share text then carries an empty name.
     */
    private fun getChannelName(channelId: String):String{
        comMessenger?.channelList?.let{
            for (channelInfo: MSChannelInfo in it){
                if(channelInfo.channelId == channelId){
                    return channelInfo.channelName
                }
            }
        }
        return ""
    }

    private fun loadShareItems() {
        // Its return value is unused; the link reaches this dialog only through
        // InviteLinkCreatedEvent.
        comMessenger?.getRoomLinkB(channelId, roomId, channelType, StatusCodes.accessor.maxCacheMs, sourceType, true)
        channelName = getChannelName(channelId)
        for (index in iconIds.indices) {
            // The Reddit entry is not offered for Indonesian locales
            if (index == 5) {
                // Tests both the country and the old Java language code for Indonesian;
                // bindListeners repeats the same test, and the two must stay identical or taps
                // will run the wrong action.
                if (Locale.getDefault().country == "ID" || Locale.getDefault().language == "in") {
                    continue
                }
            }
            val map = LinkedHashMap<String, Any>()
            map[mapKeys[0]] = iconIds[index]
            map[mapKeys[1]] = labels[index]
            dataList.add(map)
        }
        KLog.i(logTag, "iconList: ${iconIds.size}, dataList: ${dataList.size}")
    }


    private fun bindListeners() {
        settingView.setOnClickListener {
            // Uses hide rather than dismiss, so the dismiss listener does not finish the activity
            // and the bus registration stays active while LinkValidDialog is open.
            this.hide()
            LinkValidDialog(this, context, channelId, roomId, channelType,
                sourceType, mode).apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                show()
            }
        }

        gridView.setOnItemClickListener { _, _, position, _ ->
            KLog.i(logTag, "position: $position")
            // Positions 0 to 4 map the same way in every locale because only the row at icon index
            // 5 can be left out.
            when (position) {
                0 -> shareToChannel()
                1 -> shareToFacebook()
                2 -> shareToInstagram()
                3 -> shareToWhatsApp()
                4 -> shareToLine()
            }
            // Without the Reddit entry the later positions shift down by one
            if (Locale.getDefault().country == "ID" || Locale.getDefault().language == "in") {
                when (position) {
                    5 -> copyLink()
                    6 -> {
                        shareByOtherApps()
                    }
                }
            } else {
                when (position) {
                    5 -> shareToReddit()
                    6 -> copyLink()
                    7 -> {
                        shareByOtherApps()
                    }
                }
            }
        }
    }

    @MethodMarker
    fun onInviteLinkCreatedEvent(event: InviteLinkCreatedEvent) {
        // Empty links and events not flagged as updates are ignored, and the previous link is
        // kept.
        if (!TextUtils.isEmpty(event.inviteLink) && event.isUpdateLink) {
            KLog.i(logTag, "invite link: ${event.inviteLink}")
            inviteLink = event.inviteLink
        }
    }


    override fun dismiss() {
        // Unregisters only here, so a hidden dialog still receives link events.
        super.dismiss()
        EventBus.unregister(this)
    }

    private fun copyLink() {
        val inviteLink: String = inviteLink
        val text = context.getString(R.string.share_third_party_text, channelName, inviteLink)
        // The clipboard label is fixed; the copied text joins the channel name and the current
        // invite link through the share_third_party_text format.
        ClipboardHelper.copyText("selfShareLinkLabel", text)
        ToastUtils.showToastTextWithDuration(context.getString(R.string.copy_link_success), Toast.LENGTH_SHORT)
    }

    private fun shareByOtherApps() {
        val inviteLink: String = inviteLink
        val text = context.getString(R.string.share_third_party_text, channelName, inviteLink)
        ShareHelper.shareLinkFromContext(context, text)
    }

    private fun shareToChannel() {
        // Writes the current link into the bean before routing; when shareData is null the route
        // still opens, with a null extra.
        shareData?.inviteLink = inviteLink
        ARouter.getInstance().build("/home/shareToChannel")
            .withParcelable("shareDataBean", shareData)
            .navigation()
        // Applies the slide-up enter animation to the activity transition that the navigation call
        // above starts.
        activity.overridePendingTransition(R.anim.down_to_up, 0)
    }

    private fun shareToFacebook() {
        shareListener?.let {listener->
            ShareFacade.share(activity, ShareProduct.FACEBOOK, getShareContent(shareKey = ShareProduct.FACEBOOK.key), listener)
        }
    }

    private fun shareToWhatsApp() {
        // The only target sent with an image: the channel photo is downloaded first, and sharing
        // starts only when the success result is a String path; other results and errors produce
        // no share.
        AppUtils.downloadChannelPhoto(context, channelId, object : ResultCallback {
            override fun onSuccess(obj: Any) {
                if (obj is String) {
                    KLog.i(logTag, " image path: $obj")
                    shareListener?.let { listener ->
                        ShareFacade.share(
                            activity,
                            ShareProduct.WHATSAPP,
                            getShareContent(obj, ShareProduct.WHATSAPP.key),
                            listener
                        )
                    }
                }
            }

            override fun onError(code: Int, error: MSThrowable?) {
                KLog.i(logTag, "whatsAppClick failed: ${error?.msg}")
            }
        })
    }

    private fun shareToLine() {
        shareListener?.let { listener ->
            ShareFacade.share(activity, ShareProduct.LINE, getShareContent(shareKey = ShareProduct.LINE.key), listener)
        }
    }

    private fun shareToInstagram() {
        shareListener?.let { listener ->
            ShareFacade.share(activity, ShareProduct.INSTAGRAM, getShareContent(shareKey = ShareProduct.INSTAGRAM.key), listener)
        }
    }

    /**
     * Has three outcomes: with an image path, mixed content of text, link uri and local photo uri;
     * for Reddit or Facebook without a path, the link as media with the text copied to the
     * clipboard; otherwise plain text. Example: shareToLine passes no path and the LINE key, so it
     * gets ShareMediaText with the formatted name and link.
     */
    private fun getShareContent(imgPath: String = "", shareKey: String): ShareMediaContent {
        KLog.i(logTag, "getShareContent imgPath $imgPath")
        val shareMedia: ShareMedia
        val title = "Chatterly"
        val description = context.getString(R.string.share_link)
        val inviteLink: String = inviteLink
        val text = context.getString(R.string.share_third_party_text, channelName, inviteLink)
        if (!TextUtils.isEmpty(imgPath)) {
            val localChannelPhotoUri = AppUtils.getImageUri(context, imgPath)
            val inviteLinkUri = Uri.parse(inviteLink)
            shareMedia = ShareMixContent(text, inviteLinkUri, localChannelPhotoUri)
        } else {
            shareMedia = if (shareKey == ShareProduct.REDDIT.key || shareKey == ShareProduct.FACEBOOK.key) {
                // These targets only take the link, so the text goes to the clipboard
                val copyText = context.getString(R.string.share_third_party_text, channelName, "")
                ClipboardHelper.copyText("selfShareLinkLabel", copyText)
                ToastUtils.showToastText(context.getString(R.string.share_text_copy_clipboard))
                ShareMediaImage(Uri.parse(inviteLink))
            } else {
                ShareMediaText(text)
            }
        }
        return ShareMediaContent(title, description, shareMedia)
    }

    private fun shareToReddit() {
        // Reached only from position 5 outside Indonesian locales, because the Reddit row is not
        // built in those locales.
        shareListener?.let { listener ->
            ShareFacade.share(activity, ShareProduct.REDDIT, getShareContent(shareKey = ShareProduct.REDDIT.key), listener)
        }
    }
}
