/*
 * Binds a sent text chat message that may carry hyperlinks, @-mentions and a parsed link preview
 * card. update stores the message and sets the sending, failed and sent indicators. It then builds
 * a spannable from the message text, where each hyperlink range becomes clickable and coloured and
 * each mention range is only coloured. Last, it shows or hides the lazily inflated preview card.
 * Taps on a link or on the card go through openUrl, which opens share links in a JS-enabled web
 * view and other links in WebViewActivity. A long press tags the text view so that the span click
 * which follows it is swallowed.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.bean.RichMessage
import com.lanrotec.mobile.chatroom.beta.interfaces.BridgeListener
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage
import com.lanrotec.mobile.chatroom.parser.bean.HyperlinkTxtWrapper
import com.lanrotec.mobile.chatroom.ui.view.NoUnderlineClickableSpan
import com.lanrotec.mobile.framework.widget.WebViewActivity
import com.yy.mobile.framework.utils.GlideUtils
import com.yy.mobile.framework.webview.WebNavigationUtils

/**
 * this class is  what you sending hyperlink message view holder
 */
class ChatHyperSendMsgViewHolder(
    private val view: View,
    private val listener: BridgeListener
) :
    MessageViewHolder(view) {
    /**
     * Set by update before any listener can fire. The resend and rollback listeners read it at
     * click time, so they act on whichever message this recycled holder shows now.
     */
    private lateinit var message: IMessage
    /**
     * Null until the first message with a rich preview inflates the stub. The three lateinit views
     * below are assigned at that same moment and must not be read earlier.
     */
    private var richMessageView: View? = null
    private lateinit var titleView: TextView
    private lateinit var summaryView: TextView
    private lateinit var coverView: ImageView

    private val resendView: ImageView = view.findViewById<ImageView>(R.id.msg_resend_tv)
    private val sendingProgress: ProgressBar = view.findViewById<ProgressBar>(R.id.msg_sending_pb)
    private val contentTextView: TextView = view.findViewById<TextView>(R.id.msg_tv)

    /**
     * Tapping the resend icon hands the current message to the listener with the value 1, where
     * the image holder passes 2.
     */
    private val resendClickListener: View.OnClickListener = View.OnClickListener { listener.onReSend(message, 1) }

    private val resendLongClickListener: View.OnLongClickListener =
        View.OnLongClickListener {
            // Tags the text view so that a span click arriving when the finger lifts after this
            // long press sees a non-empty tag, clears it and skips opening the link. The
            // listener's return value is whatever onRollback returns.
            contentTextView.setTag(R.id.long_click_id, "pan")
            listener.onRollback(message)
        }

    override fun update(item: IMessage) {
        this.message = item
        updateSendStatus(item)
        bindMessageText(item)

        // Attached after binding so that a long press on the text, like one on the member layout,
        // triggers rollback.
        contentTextView.setOnLongClickListener(resendLongClickListener)
    }

    private fun updateSendStatus(message: IMessage) {
        resendView.setOnClickListener(resendClickListener)
        getMemberLayout().setOnLongClickListener(resendLongClickListener)

        // Any other status falls into the empty branch, which leaves both views as the previous
        // bind left them.
        when (message.status) {
            IMessage.SendStatus.SEND_DOING -> {
                resendView.visibility = View.GONE
                sendingProgress.visibility = View.VISIBLE
            }
            IMessage.SendStatus.SEND_FAILED -> {
                resendView.visibility = View.VISIBLE
                sendingProgress.visibility = View.GONE
            }
            IMessage.SendStatus.SEND_SUCCEED -> {
                resendView.visibility = View.GONE
                sendingProgress.visibility = View.GONE
            }
            else -> {}
        }
    }

    private fun bindMessageText(message: IMessage) {
        bindMessage(message)
        val content = message.text
        // The cast throws ClassCastException if hyperLinkList is not a HyperlinkTxtWrapper. Its
        // start and end offsets index into text, and setSpan throws if a range runs past the text
        // length.
        val hyperlinkTxtWrapper = message.hyperLinkList as HyperlinkTxtWrapper
        //Hyperlink content
        val hyperlinkSpan = SpannableStringBuilder()
        hyperlinkSpan.append(content)
        for (hyperlink in hyperlinkTxtWrapper.hyperlinkList) {
            tv.athena.klog.api.KLog.b(
                "ChatHyperSendMsgViewHolder",
                "receive hyperlink : " + hyperlink.url + ",  " + hyperlink.start + ", " + hyperlink.end
            )
            // A link without a URL gets neither a click handler nor colour, so its range renders
            // as plain text.
            if (TextUtils.isEmpty(hyperlink.url)) {
                continue
            }
            val color = view.context.resources.getColor(R.color.secondary)
            hyperlinkSpan.setSpan(
                object : NoUnderlineClickableSpan() {
                    override fun onClick(widget: View?) {
                        // A non-empty tag means this click follows a long press on the message.
                        // The tag is cleared so the next ordinary tap opens the link.
                        var longClickFlag = widget?.getTag(R.id.long_click_id)
                        if (!TextUtils.isEmpty(longClickFlag as? String)) {
                            getMessageTextView(this@ChatHyperSendMsgViewHolder).setTag(
                                R.id.long_click_id,
                                ""
                            )
                            return
                        } else {
                            openUrl(hyperlink.url)
                        }
                    }
                },
                hyperlink.start,
                hyperlink.end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // Each link range carries both a click span and a colour span over the same
            // start..end.
            hyperlinkSpan.setSpan(
                ForegroundColorSpan(color),
                hyperlink.start,
                hyperlink.end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        // Mention ranges are only coloured, so tapping them does nothing.
        for (atTxt in hyperlinkTxtWrapper.atList) {
            hyperlinkSpan.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        view.context,
                        R.color.at_font
                    )
                ), atTxt.start, atTxt.end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        contentTextView.movementMethod = LinkMovementMethod.getInstance()
        contentTextView.text = hyperlinkSpan

        bindRichMessage(message)
    }

    private class HyperlinkClickListener(
        private val richMessage: RichMessage,
        private val holder: ChatHyperSendMsgViewHolder,
        private val message: IMessage
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A preview with no origin URL ignores the tap.
            if (!TextUtils.isEmpty(richMessage.origin)) {
                holder.openUrl(richMessage.origin!!)
            }
        }
    }

    private fun bindRichMessage(message: IMessage) {
        if (message.richMessage != null) {
            // A ViewStub can be inflated only once, so the inflated card and its child views are
            // cached and reused when this recycled holder is bound again.
            if (null == richMessageView) {
                val pageStub =
                    view.findViewById<ViewStub>(R.id.mc_hyperlink_parsed_content)
                val pageView = pageStub.inflate()
                richMessageView = pageView
                titleView =
                    pageView.findViewById(R.id.mc_hyperlink_parsed_title)
                summaryView =
                    pageView.findViewById(R.id.mc_hyperlink_parsed_summary)
                coverView = pageView
                    .findViewById(R.id.mc_hyperlink_parsed_cover)
            }
            richMessageView?.let { page ->
                page.visibility = View.VISIBLE
                // The title view shows the owner name and the summary view shows the page title.
                // The card and text backgrounds switch to the variants used when a card
                // accompanies the text.
                val richMessage = message.richMessage as RichMessage
                titleView.setText(richMessage.ownerName)
                summaryView.setText(richMessage.title)
                GlideUtils.loadImage(coverView, richMessage.cover)
                page.setBackgroundResource(R.drawable.mc_chatroom_txt_chat_send_hyperlink_parsed_content_bg)
                contentTextView.setBackgroundResource(R.drawable.mc_chatroom_txt_chat_send_text_bg_1)
                page.setOnClickListener(HyperlinkClickListener(richMessage, this, message))
            }
        } else {
            // With no rich message the card is hidden if it was ever inflated, and the text
            // returns to its standalone background. If the card was never inflated, only the
            // background changes.
            richMessageView?.visibility = View.GONE
            contentTextView.setBackgroundResource(R.drawable.mc_chatroom_txt_chat_send_text_bg)
        }
    }

    private fun openUrl(originUrl: String) {
        try {
            var originUrl = originUrl
            if (!originUrl.startsWith("https://") && !originUrl.startsWith("http://")) {
                originUrl = "https://$originUrl"
            }
            tv.athena.klog.api.KLog.b(
                "ChatHyperSendMsgViewHolder",
                "The target originUrl is : " + originUrl + ", " + view.context
            )
            if (view.context is Activity) {
                // Share links open in the JS-enabled web view. The token stays "" unless
                // tv.athena.auth.api.AuthStore.isLoggedIn() returns true and the URL is https.
                if (isShareUrl(originUrl)) {
                    var token = ""
                    if (tv.athena.auth.api.AuthStore.isLoggedIn() && originUrl.startsWith("https://")) {
                        token = tv.athena.auth.api.AuthManager.getTokenForApp("")
                    }
                    // A URL that already carries "uid=" opens unchanged. Otherwise
                    // "uid=<id>&token=<token>" is appended after "?", or after "&" when the URL
                    // already has a query string.
                    if (originUrl.contains("uid=")) {
                        WebNavigationUtils.toJSSupportedWebView(
                            view.context as Activity,
                            originUrl, true
                        )
                    } else {
                        val uid = tv.athena.auth.api.AuthStore.getUserId().toString()
                        val separator = if (originUrl.contains('?')) "&" else "?"
                        WebNavigationUtils.toJSSupportedWebView(
                            view.context as Activity,
                            "$originUrl${separator}uid=$uid&token=$token", true
                        )
                    }
                } else {
                    val i = Intent(view.context, WebViewActivity::class.java)
                    i.putExtra("targetUrl", originUrl)
                    view.context.startActivity(i)
                }
            }
        } catch (e: Exception) {
            tv.athena.klog.api.KLog.b("ChatHyperSendMsgViewHolder", "Parse originUrl occurs exception $e")
        }
    }

    private fun isShareUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val authority = uri.encodedAuthority ?: return false
        if (authority.contains('\\') || authority.contains('@')) {
            return false
        }
        val host = uri.host ?: return false
        val path = uri.path ?: return false
        val hostMatches = host.equals("share.example", ignoreCase = true) ||
            host.endsWith(".share.example", ignoreCase = true)
        return hostMatches && path.startsWith("/share/")
    }

    /**
     * Gives the span click access to the holder's message TextView so it can clear the long-press
     * tag.
     */
    private fun getMessageTextView(holder: ChatHyperSendMsgViewHolder): TextView {
        return holder.contentTextView
    }

    companion object {
        /**
         * Layout resource paired with this holder.
         */
        fun getLayoutId(): Int {
            return R.layout.chat_msg_txt_send_item
        }
    }
}
