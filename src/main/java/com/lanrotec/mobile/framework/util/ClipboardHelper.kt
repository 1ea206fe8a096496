/*
 * Copies text to the system clipboard and later pulls invite links out of it. Links the app copies
 * itself under the self-share label are cached. When the clipboard is read, those links are
 * skipped, so only links from elsewhere are returned, and the clipboard is cleared once one is
 * found.
 */
package com.lanrotec.mobile.framework.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import tv.athena.util.RuntimeInfo

/**
 * 剪贴板邀请链接工具类.
 */
object ClipboardHelper {

    /**
     * Null when the service is not a ClipboardManager, and then every clipboard call does nothing.
     */
    private val clipboardManager =
        RuntimeInfo.appContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

    private val inviteLinkRegex = "https?://(?:[-a-zA-Z_]+\\.)?sharelink\\.example(?::\\d+)?/invite/B[a-zA-Z\\d]{6}".toRegex()

    private var cachedLink = ""

    /**
     * 复制文本到剪贴板.
     *
     * @param label 标签
     * @param text 正文
     */
    fun copyText(label: String, text: String) {
        if (label == "selfShareLinkLabel") {
            setCachedLink(text)
        }
        clipboardManager?.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    /**
     * 读剪贴板正文.
     */
    private fun readPrimaryText(): String? {
        if (clipboardManager?.hasPrimaryClip() == true) {
            return clipboardManager.primaryClip?.getItemAt(0)?.text.toString()
        } else
            return null
    }

    /**
     * 读剪贴板label.
     */
    private fun readPrimaryLabel(): String? {
        if (clipboardManager?.hasPrimaryClip() == true) {
            return clipboardManager.primaryClip?.description?.label?.toString()
        } else
            return null
    }

    /**
     * 获取剪贴板中的邀请链接.
     *
     * @return 符合规则和非自分享的邀请链接，否则null
     */
    fun getClipboardInviteLink(): String? {
        val text = readPrimaryText()
        // Self-copied links are skipped, and the clipboard is left as it is when nothing matches.
        if (!text.isNullOrEmpty() && !isSelfShareLink(text)) {
            extractInviteLink(text)?.let {
                // 读取后清除剪贴板内所有内容
                clearClipboard()
                return it
            }
        }
        return null
    }

    /**
     * 提取文本内的邀请链接.
     *
     * @param input 输入文本
     * @return 符合规则的邀请链接，否则null
     */
    fun extractInviteLink(input: String): String? {
        return inviteLinkRegex.find(input)?.value
    }

    fun setCachedLink(link: String) {
        this.cachedLink = link
    }

    private fun isSelfShareLink(text: String): Boolean {
        // Both the whole text and the label must match, so the same link pasted from another app
        // still counts.
        return this.cachedLink == text && "selfShareLinkLabel" == readPrimaryLabel()
    }

    /**
     * 清空剪贴板内容.
     */
    fun clearClipboard() {
        clipboardManager?.setPrimaryClip(ClipData.newPlainText("", ""))
    }
}
