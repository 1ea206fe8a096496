/*
 * Renders a received text message. The text gets clickable link spans and colored mention spans,
 * and an optional rich preview card, inflated lazily from a ViewStub, appears with it. Taps on a
 * link or on the card go through openUrl, where isShareUrl chooses the route: share pages open in
 * a JS-enabled web view with uid and token appended, and other URLs open in WebViewActivity. The
 * card views are kept after the first inflation and shown or hidden on every update, since holders
 * are reused.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.bean.RichMessage
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage
import com.lanrotec.mobile.chatroom.parser.bean.HyperlinkTxtWrapper
import com.lanrotec.mobile.chatroom.ui.view.NoUnderlineClickableSpan
import com.lanrotec.mobile.framework.widget.WebViewActivity
import com.yy.mobile.framework.utils.GlideUtils
import com.yy.mobile.framework.webview.WebNavigationUtils
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore
import tv.athena.klog.api.KLog
import java.util.Locale

open class TextReceiveViewHolder(itemView: View) :
    MessageViewHolder(itemView) {
    private val msgTextView: TextView = itemView.findViewById(R.id.msg_tv)
    private val itemHolderView = itemView

    /**
     * A fresh SpannableStringBuilder is built on each bind, so spans from the previous message
     * never carry over. Hyperlinks with an empty url get no span. Start and end are used as given,
     * so they must lie within the text or setSpan throws.
     */
    override fun update(item: IMessage) {
        bindMessage(item)
        val msgText = item.text
        val hyperLinkList =
            item.hyperLinkList as HyperlinkTxtWrapper
        val txtContent = SpannableStringBuilder()
        txtContent.append(msgText)
        for (hyperlink in hyperLinkList.hyperlinkList) {
            KLog.i(
                "ChatHyperReceiveMsgViewHolder",
                "receive hyperlink : " + hyperlink.url + ",  " + hyperlink.start + ", " + hyperlink.end
            )
            if (!TextUtils.isEmpty(hyperlink.url)) {
                val hyperTextColor = itemHolderView.context.resources.getColor(R.color.secondary)
                val foregroundColorSpan = ForegroundColorSpan(hyperTextColor)
                val urlSpan: NoUnderlineClickableSpan =
                    object : NoUnderlineClickableSpan() {
                        override fun onClick(v: View?) {
                            // If a non-empty string is stored under the long_click_id tag, this
                            // tap only clears the tag and returns, and the link is not opened.
                            if (!TextUtils.isEmpty(v?.getTag(R.id.long_click_id) as? String)) {
                                msgTextView.setTag(R.id.long_click_id, "")
                                return
                            }
                            openUrl(hyperlink.url)
                        }
                    }
                txtContent.setSpan(
                    urlSpan,
                    hyperlink.start,
                    hyperlink.end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                txtContent.setSpan(
                    foregroundColorSpan,
                    hyperlink.start,
                    hyperlink.end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }
        for (atTxt in hyperLinkList.atList) {
            txtContent.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(itemHolderView.context, R.color.at_font)),
                atTxt.start,
                atTxt.end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // Mentions of the signed-in user also get the at_bg background, on top of the at_font
            // color that every mention receives.
            if (atTxt.uid == AuthStore.getUserId()) {
                txtContent.setSpan(
                    BackgroundColorSpan(
                        ContextCompat.getColor(itemHolderView.context, R.color.at_bg)
                    ),
                    atTxt.start, atTxt.end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }
        // LinkMovementMethod is needed for the ClickableSpan onClick above to fire on taps.
        msgTextView.movementMethod =
            LinkMovementMethod.getInstance()
        msgTextView.text = txtContent
        bindRichMessage(item)
    }

    /**
     * Null until the first message with a richMessage is bound. The three lateinit views below are
     * assigned in the same step and must not be read before it.
     */
    private var richMessageView: View? = null
    private lateinit var titleView: TextView
    private lateinit var summaryView: TextView
    private lateinit var coverView: ImageView

    private fun bindRichMessage(message: IMessage) {
        if (message.richMessage != null) {
            // A ViewStub can be inflated only once, so the inflated view is cached and reused on
            // later binds.
            if (richMessageView == null) {
                richMessageView =
                    (itemView.findViewById<View>(R.id.mc_hyperlink_parsed_content) as ViewStub).inflate()
                titleView =
                    richMessageView!!.findViewById<View>(R.id.mc_hyperlink_parsed_title) as TextView
                summaryView =
                    richMessageView!!.findViewById<View>(R.id.mc_hyperlink_parsed_summary) as TextView
                coverView =
                    richMessageView!!.findViewById<View>(R.id.mc_hyperlink_parsed_cover) as ImageView
            }
            richMessageView?.let {
                it.visibility = View.VISIBLE
                val richMessage = message.richMessage as RichMessage
                // ownerName goes to the title view and the message title to the summary view.
                // While the card is visible, the text bubble uses the _bg_1 background.
                titleView.text = richMessage.ownerName
                summaryView.text = richMessage.title
                GlideUtils.loadImage(coverView, richMessage.cover)
                it.setBackgroundResource(R.drawable.mc_chatroom_txt_chat_receive_hyperlink_parsed_content_bg)
                msgTextView.setBackgroundResource(R.drawable.mc_chatroom_txt_chat_receive_text_bg_1)
                // The listener is replaced on every bind, so it always opens the current message's
                // origin.
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!TextUtils.isEmpty(richMessage.origin)) {
                            openUrl(richMessage.origin!!)
                        }
                    }
                })
            }
        } else {
            // Hiding the cached card and restoring the plain bubble background keeps a recycled
            // holder from showing the previous message's card.
            richMessageView?.let {
                it.visibility = View.GONE
            }
            msgTextView.setBackgroundResource(R.drawable.mc_chatroom_txt_chat_receive_text_bg)
        }
    }

    /**
     * All the work runs inside try, so a malformed URL or a failed navigation is only logged.
     * Nothing opens when the item view's context is not an Activity.
     */
    private fun openUrl(originUrl: String) {
        try {
            var completeUrl = originUrl
            if (!completeUrl.startsWith("https://") && !originUrl.startsWith("http://")) {
                completeUrl = "https://$completeUrl"
            }
            KLog.i("ChatHyperReceiveMsgViewHolder", "The target originUrl is : $completeUrl")
            if (itemHolderView.context is Activity) {
                if (isShareUrl(completeUrl)) {
                    var token = ""
                    // The token stays empty unless the user is logged in and the URL is https.
                    if (AuthStore.isLoggedIn() && completeUrl.startsWith("https://")) {
                        token = AuthManager.getTokenForApp("")
                    }
                    // A URL that already contains uid= opens unchanged. Otherwise uid and token
                    // are appended after ? or &, depending on whether a ? is present. Example: a
                    // URL ending in ?a=1, for user 42, ends in ?a=1&uid=42&token= followed by the
                    // token.
                    if (completeUrl.contains("uid=")) {
                        WebNavigationUtils.toJSSupportedWebView(
                            itemHolderView.context as Activity,
                            completeUrl, true
                        )
                    } else {
                        val uid = AuthStore.getUserId().toString()
                        completeUrl += (if (completeUrl.contains('?')) "&" else "?") + "uid=$uid&token=$token"
                        WebNavigationUtils.toJSSupportedWebView(
                            itemHolderView.context as Activity,
                            completeUrl, true
                        )
                    }
                } else {
                    // Non-share URLs go to WebViewActivity, which receives the URL under the
                    // targetUrl extra.
                    val openWebActivityIntent = Intent(
                        itemHolderView.context, WebViewActivity::class.java
                    )
                    openWebActivityIntent.putExtra("targetUrl", completeUrl)
                    itemHolderView.context.startActivity(openWebActivityIntent)
                }
            }
        } catch (ex: Exception) {
            KLog.i("ChatHyperReceiveMsgViewHolder", "Parse originUrl occurs exception $ex")
        }
    }

    /**
     * Returns true only for an http or https URL with no backslash and no user info. Its
     * lowercased host must equal the fixed domain below or end with a dot plus that domain, and
     * its path must start with /share/. Example: the same host with path /view/x returns false.
     */
    private fun isShareUrl(url: String): Boolean {
        if (url.contains('\\')) {
            return false
        }
        val uri = Uri.parse(url)
        if (uri.userInfo != null) {
            return false
        }
        val scheme = uri.scheme?.toLowerCase(Locale.ROOT) ?: return false
        if (scheme != "https" && scheme != "http") {
            return false
        }
        val host = uri.host?.toLowerCase(Locale.ROOT) ?: return false
        val path = uri.path ?: return false
        return (host == "messenger.example" || host.endsWith(".messenger.example")) &&
            path.startsWith("/share/")
    }

    companion object {
        /**
         * ViewHolderFactory uses this layout for view type -3.
         */
        fun getLayoutRes(): Int {
            return R.layout.chat_msg_txt_receive_item
        }
    }
}
