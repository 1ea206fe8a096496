/*
 * Turns a raw chat message's markup into display data: processMessage picks one MessageProcessor
 * by testing the raw text against the image, single-invite, hyperlink and video patterns in that
 * order, stores an emoji count, then lets that processor rewrite the same MSChatMessageInfo in
 * place. Each processor sets a numeric style (1 plain, 2 image, 3 hyperlink, 4 GIF, 5 video, 6
 * invite) and fills the matching cus field; the image and video processors do so only when they
 * manage to build a URL. Image and video parsing share applyImageSize to fit media into dp-based
 * bounds. Mention tags of the form [atmember]uid[/atmember] are resolved from atUsers and atUids,
 * as HTML in plain and invite text and as plain text with character ranges in hyperlink messages.
 */
package com.lanrotec.mobile.chatroom.parser

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.ImageView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.bean.MSChatMessageInfo
import com.lanrotec.mobile.chatroom.parser.bean.AirplaneTicketWrapper
import com.lanrotec.mobile.chatroom.parser.bean.HyperlinkTxtWrapper
import com.lanrotec.mobile.chatroom.parser.bean.ImageInfoWrapper
import com.lanrotec.mobile.chatroom.parser.bean.VideoInfoWrapper
import com.lanrotec.mobile.chatroom.ui.view.AtBgTagHandler
import tv.athena.auth.api.AuthStore
import tv.athena.util.RuntimeInfo
import com.lanrotec.mobile.framework.util.DensityUtil
import java.util.regex.Matcher
import java.util.regex.Pattern

object MessageParser {

    /**
     * Compared case-insensitively with the end of the parsed image URL to choose the GIF style.
     */
    private var GIF_SUFFIX = ".gif"

    /**
     * Largest displayed width for images at least as wide as tall; wider ones are scaled down to
     * it with their aspect ratio kept.
     */
    private val MAX_LANDSCAPE_WIDTH: Int = DensityUtil.dp2px(260f)

    private val MAX_PORTRAIT_HEIGHT: Int = DensityUtil.dp2px(256f)

    /**
     * Long side of the fixed crop box used when the aspect ratio exceeds 3; it reuses the 256dp
     * portrait limit, so the box is 256x144 dp.
     */
    private val WIDE_CROP_WIDTH: Int = MAX_PORTRAIT_HEIGHT

    private val WIDE_CROP_HEIGHT: Int = DensityUtil.dp2px(144f)

    /**
     * Prefix for image paths taken from imgupload tags and for video cover paths; video URLs use a
     * separate host.
     */
    private const val RES_HOST = "https://static.chatservice.example/img/"

    //图片的规则
    private val IMAGE_UPLOAD_PATTERN = Pattern.compile(
        "\\[imgupload[^\\]]+w=\"([^\"]+)\"[^\\]^\"]+h=\"([^\"]+)\"" +
                "([^\\]^\"]*)\\]([^\\[^\"]+)\\[\\/imgupload\\]")

    //视频的规则
    private val VIDEO_UPLOAD_PATTERN = Pattern.compile(VideoProcessor.videoUploadPattern)

    //超链接规则
    private val HYPERLINK_PATTERN = Pattern.compile(
        "(https?://)?(http?://)?(www.)?[-a-zA-Z0-9@:%._\\\\+~#=]" +
                "{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_1+.~#?&/=]*)"
    )

    //邀请链接规则
    private val INVITE_LINK_PATTERN = Pattern.compile(
        "https?://[a-zA-Z]+\\.chatservice\\.example/invite/B[a-zA-Z\\d]{6}")

    /**
     * 解析消息文本，返回处理后的消息（style/cusXxx字段填充好）
     */
    fun processMessage(msgInfo: MSChatMessageInfo): MSChatMessageInfo {
        // Both processor selection and emoji counting read the raw text, before any processor
        // escapes or rewrites it.
        val processor = selectProcessor(msgInfo.text)
        msgInfo.emojiCount = countEmojis(msgInfo.text)
        return processor.process(msgInfo)
    }

    /**
     * 正则匹配辅助
     */
    private fun findWithPattern(s: String, pattern: Pattern): Boolean {
        val matcher = pattern.matcher(s)
        // Pattern does not override equals, so this is a reference check: only the
        // INVITE_LINK_PATTERN constant gets the stricter single-link test, and every other pattern
        // succeeds on any match.
        return if (pattern == INVITE_LINK_PATTERN) {
            isSingleNonInviteMatch(matcher, s)
        } else {
            matcher.find()
        }
    }

    /**
     * 邀请链接需要进一步判断:
     * 只有一个邀请链接 && 去掉该链接后文本为空或者不含超链接 → 返回true
     */
    private fun isSingleNonInviteMatch(matcher: Matcher, s: String): Boolean {
        var matchCount = 0
        var lastMatch = ""
        // hitEnd is false before the first find; the loop also stops once the previous search
        // reached the end of the input.
        while (!matcher.hitEnd() && matcher.find()) {
            lastMatch = matcher.group()
            matchCount++
        }
        if (matchCount == 1) {
            val remaining = s.replace(lastMatch, "")
            // The recursion ends here because HYPERLINK_PATTERN takes the plain find path; an
            // empty remainder counts as success.
            return !(remaining.isNotEmpty() && findWithPattern(remaining, HYPERLINK_PATTERN))
        }
        return false
    }

    /**
     * 根据消息内容选择对应的处理器
     */
    private fun selectProcessor(s: String): MessageProcessor {
        // The first branch that matches wins, so a message with an imgupload tag is an image even
        // if it also has links, and the invite processor is chosen only when the invite link is
        // the sole link.
        return when {
            // 有图片
            findWithPattern(s, IMAGE_UPLOAD_PATTERN) -> ImageProcessor()
            // 有邀请链接之类
            findWithPattern(s, INVITE_LINK_PATTERN) -> AirplaneTicketProcessor()
            // 有普通超链接 → 判断是否是视频链接
            findWithPattern(s, HYPERLINK_PATTERN) -> hasVideoUploadTags(s)
            // 有视频上传
            findWithPattern(s, VIDEO_UPLOAD_PATTERN) -> hasVideoUploadTags(s)
            // 普通文本
            else -> PlainTextProcessor()
        }
    }

    /**
     * 含有关闭标签以及duration、cover才按视频处理，否则按照超链接处理
     */
    private fun hasVideoUploadTags(s: String): MessageProcessor {
        // Both the hyperlink and the video-tag branches end here: a closing [/videoupload] plus
        // the substrings "duration" and "cover" anywhere in the text select VideoProcessor;
        // otherwise the message is handled as a hyperlink.
        return if (s.contains("[/videoupload]")) {
            if (s.contains("duration") && s.contains("cover")) {
                VideoProcessor()
            } else {
                HyperlinkProcessor()
            }
        } else {
            HyperlinkProcessor()
        }
    }

    /**
     * 替换@标签，显示用户昵称
     */
    private fun replaceAtTags(info: MSChatMessageInfo) {
        // Callers run this after htmlEncode; the square-bracket tags are not changed by that
        // encoding, and each nickname is escaped on its own before it is put inside the font
        // markup.
        if (info.atUsers != null) {
            info.atUsers?.forEach { user ->
                if (user.nickName.isNullOrEmpty()) return@forEach
                val fontColor = ContextCompat.getColor(RuntimeInfo.sAppContext, R.color.at_font)
                val nickName = TextUtils.htmlEncode(user.nickName!!)
                // The current user's own mention is also wrapped in the AtBgTagHandler tag, while
                // every other mention gets only the font color.
                if (user.uid == AuthStore.getUserId()) {
                    // String.replace swaps every occurrence of this uid's tag, not just the first.
                    info.text = info.text.replace(
                        "[atmember]" + user.uid.toString() + "[/atmember]",
                        "<font color='" + fontColor + "'><" + AtBgTagHandler.getTag() + ">@" + nickName + "</" + AtBgTagHandler.getTag() + "></font>"
                    )
                } else {
                    info.text = info.text.replace("[atmember]" + user.uid.toString() + "[/atmember]", "<font color='" + fontColor + "'>@" + nickName + "</font>")
                }
            }
        }
        // The uids 1 and 2 are special mentions shown with texts from string resources instead of
        // a nickname, always with the background tag.
        if (info.atUids != null) {
            val fontColor = ContextCompat.getColor(RuntimeInfo.sAppContext, R.color.at_font)
            if (info.atUids!!.contains(1L)) {
                info.text = info.text.replace(
                    "[atmember]1[/atmember]",
                    "<font color='" + fontColor + "'><" + AtBgTagHandler.getTag() + ">" + RuntimeInfo.sAppContext.getString(R.string.at_everyone) + "</" + AtBgTagHandler.getTag() + "></font>"
                )
            }
            if (info.atUids!!.contains(2L)) {
                info.text = info.text.replace(
                    "[atmember]2[/atmember]",
                    "<font color='" + fontColor + "'><" + AtBgTagHandler.getTag() + ">" + RuntimeInfo.sAppContext.getString(R.string.at_here) + "</" + AtBgTagHandler.getTag() + "></font>"
                )
            }
        }
    }

    /**
     * Unlike findWithPattern, this accepts any number of invite links; it is applied to each
     * extracted hyperlink.
     */
    private fun hasInviteLink(s: String): Boolean {
        return INVITE_LINK_PATTERN.matcher(s).find()
    }

    // =============== 处理器类 ===============

    interface MessageProcessor {
        /**
         * Implementations set fields on the passed message and return that same instance.
         */
        fun process(msgInfo: MSChatMessageInfo): MSChatMessageInfo
    }

    /**
     * 纯文本处理器
     */
    class PlainTextProcessor : MessageProcessor {
        /**
         * Escaping comes before mention replacement, so the inserted font markup is not escaped,
         * and newlines become <br /> last.
         */
        override fun process(msgInfo: MSChatMessageInfo): MSChatMessageInfo {
            msgInfo.style = 1
            msgInfo.text = TextUtils.htmlEncode(msgInfo.text)
            replaceAtTags(msgInfo)
            msgInfo.text = msgInfo.text.replace("\n", "<br />")
            return msgInfo
        }
    }

    /**
     * 图片消息处理器
     */
    class ImageProcessor : MessageProcessor {
        /**
         * Style and cusImageInfo change only when a URL was extracted; otherwise the message keeps
         * the style it arrived with.
         */
        override fun process(msgInfo: MSChatMessageInfo): MSChatMessageInfo {
            val imgInfo = parseImageInfo(msgInfo.text)
            if (!imgInfo.url.isNullOrEmpty()) {
                if (imgInfo.url.endsWith(GIF_SUFFIX, ignoreCase = true)) {
                    msgInfo.style = 4
                } else {
                    msgInfo.style = 2
                }
                msgInfo.cusImageInfo = imgInfo
            }
            return msgInfo
        }

        private fun parseImageInfo(s: String): ImageInfoWrapper {
            // In the full pattern, groups 1 and 2 are the w and h values; the open pattern is
            // matched again inside each found tag to locate where its body starts.
            return parseImageUploads(
                s,
                "\\[imgupload[^\\]]+w=\"([^\"]+)\"[^\\]^\"]+h=\"([^\"]+)\"([^\\]^\"]*)\\]([^\\[^\"]+)\\[\\/imgupload\\]",
                "\\[imgupload[^\\]]+w=\"([^\"]+)\"[^\\]^\"]+h=\"([^\"]+)\"([^\\]^\"]*)\\]",
                "\\[\\/imgupload\\]",
                RES_HOST
            )
        }

        private fun parseImageUploads(
            s: String,
            fullPattern: String,
            openPattern: String,
            closePattern: String,
            hostPrefix: String
        ): ImageInfoWrapper {
            val wrapper = ImageInfoWrapper()
            val matcher = Pattern.compile(fullPattern).matcher(s)
            // Each well-formed tag writes into the same wrapper, so with several imgupload tags
            // the last one that parses wins.
            while (!matcher.hitEnd() && matcher.find()) {
                val tag = matcher.group()
                // A non-numeric w or h, such as w="auto", skips the whole tag.
                val width = matcher.group(1).toIntOrNull() ?: continue
                val height = matcher.group(2).toIntOrNull() ?: continue

                // 计算显示尺寸
                applyImageSize(wrapper, width, height)

                // 解析URL
                val openMatcher = Pattern.compile(openPattern).matcher(tag)
                // Sizes are already applied here, so a tag whose body can't be located still
                // changes the displayed size.
                if (!openMatcher.find()) continue
                val startIndex = openMatcher.end()

                val closeMatcher = Pattern.compile(closePattern).matcher(tag)
                if (!closeMatcher.find()) continue
                val endIndex = closeMatcher.start()

                // Requires a non-empty body between the tags; e.g. [imgupload w="10"
                // h="20"]a/b.png[/imgupload] puts startIndex at "a" and endIndex at "[/", giving
                // RES_HOST + "a/b.png".
                if (startIndex in 0 until tag.length - 1 && endIndex > startIndex && endIndex < tag.length - 1) {
                    wrapper.url = hostPrefix + tag.substring(startIndex, endIndex)
                }
            }
            return wrapper
        }

        companion object
    }

    /**
     * 超链接消息处理器
     */
    class HyperlinkProcessor : MessageProcessor {
        override fun process(msgInfo: MSChatMessageInfo): MSChatMessageInfo {
            // Style 3 is set even when no link is extracted afterwards.
            msgInfo.style = 3
            msgInfo.cusHyperlink = buildHyperlinkInfo(msgInfo, "(https?://)?(http?://)?(www.)?[-a-zA-Z0-9@:%._\\\\+~#=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_1+.~#?&/=]*)")
            return msgInfo
        }

        private fun buildHyperlinkInfo(info: MSChatMessageInfo, patternStr: String): HyperlinkTxtWrapper {
            val hyperTxtList = HyperlinkTxtWrapper()

            // 先处理@标签
            if (info.atUsers != null) {
                info.atUsers?.forEach { user ->
                    if (user.nickName.isNullOrEmpty()) return@forEach
                    // Mentions are replaced before links are matched, so the link offsets found
                    // below refer to this rewritten text.
                    info.text = info.text.replace(
                        "[atmember]" + user.uid.toString() + "[/atmember]",
                        "@" + user.nickName!!
                    )
                    // indexOf gives the first occurrence, so if the same "@name" already appears
                    // earlier the range points there, and the start is -1 when the name is absent.
                    val start = info.text.indexOf("@" + user.nickName!!)
                    val end = start + ("@" + user.nickName!!).length
                    hyperTxtList.atList.add(HyperlinkTxtWrapper.AtTxt(start, end, user.uid))
                }
            }
            if (info.atUids != null) {
                ContextCompat.getColor(RuntimeInfo.sAppContext, R.color.at_font)
                if (info.atUids!!.contains(1L)) {
                    val atEveryone = RuntimeInfo.sAppContext.getString(R.string.at_everyone)
                    info.text = info.text.replace("[atmember]1[/atmember]", atEveryone)
                    val start = info.text.indexOf(atEveryone)
                    hyperTxtList.atList.add(HyperlinkTxtWrapper.AtTxt(start, start + atEveryone.length, 1L))
                }
                if (info.atUids!!.contains(2L)) {
                    val atHere = RuntimeInfo.sAppContext.getString(R.string.at_here)
                    info.text = info.text.replace("[atmember]2[/atmember]", atHere)
                    val start = info.text.indexOf(atHere)
                    hyperTxtList.atList.add(HyperlinkTxtWrapper.AtTxt(start, start + atHere.length, 2L))
                }
            }

            // 提取所有超链接
            val matcher = Pattern.compile(patternStr).matcher(info.text)
            while (!matcher.hitEnd() && matcher.find()) {
                val link = matcher.group()
                val start = matcher.start()
                val end = matcher.end()
                val hyperTxt = HyperlinkTxtWrapper.HyperlinkTxt(link, start, end)

                // Youtube / Twitch 链接打上标记
                if (link.contains("youtube.com", ignoreCase = true)) {
                    // 101 marks a YouTube link and 102 a Twitch link; any other link keeps the
                    // wrapper's default flag.
                    hyperTxt.flagMainLink = 101
                } else if (link.contains("twitch.tv", ignoreCase = true)) {
                    hyperTxt.flagMainLink = 102
                }

                // 邀请链接
                if (hasInviteLink(link)) {
                    // Invite links stay in hyperlinkList but are also counted separately.
                    hyperTxtList.inviteLinkCount++
                }

                hyperTxtList.hyperlinkList.add(hyperTxt)
            }
            // Example: three links, one of them an invite link, give inviteLinkCount 1 and
            // hyperlinkCount 2.
            hyperTxtList.hyperlinkCount = hyperTxtList.hyperlinkList.size - hyperTxtList.inviteLinkCount
            return hyperTxtList
        }

        companion object
    }

    /**
     * 视频消息处理器
     */
    class VideoProcessor : MessageProcessor {
        override fun process(msgInfo: MSChatMessageInfo): MSChatMessageInfo {
            val videoInfo = parseVideoInfo(msgInfo.text)
            if (!videoInfo.url.isNullOrEmpty()) {
                msgInfo.style = 5
                msgInfo.cusVideoInfo = videoInfo
            }
            return msgInfo
        }

        private fun parseVideoInfo(s: String): VideoInfoWrapper {
            val videoInfo = VideoInfoWrapper()
            val matcher = Pattern.compile(videoUploadPattern).matcher(s)
            // As with images, each parsed tag overwrites the same wrapper, so the last valid tag
            // wins.
            while (!matcher.hitEnd() && matcher.find()) {
                val tag = matcher.group()
                val width = matcher.group(1).toIntOrNull() ?: continue
                val height = matcher.group(2).toIntOrNull() ?: continue
                applyImageSize(videoInfo, width, height)
                // Group 3 is the duration value and group 5 the cover value of the opening tag;
                // group 4, the size, is not read.
                videoInfo.duration = matcher.group(3)
                videoInfo.cover = matcher.group(5)

                // 解析视频URL
                val openMatcher = Pattern.compile(VIDEO_OPEN_PATTERN).matcher(tag)
                if (!openMatcher.find()) continue
                val startIndex = openMatcher.end()

                val closeMatcher = Pattern.compile(VIDEO_CLOSE_TAG).matcher(tag)
                if (!closeMatcher.find()) continue
                val endIndex = closeMatcher.start()

                if (startIndex in 0 until tag.length - 1 && endIndex > startIndex && endIndex < tag.length - 1) {
                    // The cover gets RES_HOST only in this branch, so a tag without a usable body
                    // leaves the cover as the bare attribute value.
                    videoInfo.url = "https://static.chatservice.example/video/" + tag.substring(startIndex, endIndex)
                    videoInfo.cover = RES_HOST + videoInfo.cover
                }
            }
            return videoInfo
        }

        companion object {
            /**
             * Capture groups: 1 w, 2 h, 3 duration, 4 size, 5 cover, then 6 and 7 for the rest of
             * the opening tag.
             */
            private const val VIDEO_OPEN_PATTERN = "\\[videoupload[^\\]]+w=\"([^\"]+)\"" +
                "[^\\]^\"]+h=\"([^\"]+)\"[^\\]^\"]+duration=\"([^\"]+)\"[^\\]^\"]+size=\"([^\"]+)" +
                "\"[^\\]^\"]+cover=\"([^\\[^\"]+)\"([^\\]^\"]*)([^\\]]*)\\]"
            private const val VIDEO_CLOSE_TAG = "\\[\\/videoupload\\]"
            /**
             * Adds the tag body as group 8 plus the closing tag; the outer VIDEO_UPLOAD_PATTERN is
             * compiled from this through videoUploadPattern.
             */
            private const val VIDEO_FULL_PATTERN = VIDEO_OPEN_PATTERN + "([^\\[]+)" + VIDEO_CLOSE_TAG

            val videoUploadPattern: String get() = VIDEO_FULL_PATTERN
        }
    }

    // =============== 辅助方法 ===============

    /**
     * 计算图片/视频的显示尺寸
     */
    fun applyImageSize(infoWrapper: ImageInfoWrapper, width: Int, height: Int) {
        infoWrapper.originalWidth = width.toString()
        infoWrapper.originalHeight = height.toString()
        // Float division never throws: height 0 gives Infinity, which takes the crop branch, and
        // 0x0 gives NaN, which fails ratio > 3 and keeps a 0x0 size.
        val ratio = width.toFloat() / height.toFloat()
        if (width >= height) {
            // 横向或正方形
            if (ratio > 3) {
                // Example: 1000x300 has ratio 3.33, so it gets the 256x144 dp box with
                // CENTER_CROP; scaleType is set only in the crop branches, so other sizes keep the
                // wrapper's default.
                infoWrapper.scaleType = ImageView.ScaleType.CENTER_CROP
                infoWrapper.width = WIDE_CROP_WIDTH
                infoWrapper.height = WIDE_CROP_HEIGHT
            } else {
                // Example: if 260dp is 780px, 1560x780 gives zoomRatio 2 and a display size of
                // 780x390, while 600x400 keeps its own size.
                val zoomRatio = width.toFloat() / MAX_LANDSCAPE_WIDTH.toFloat()
                if (zoomRatio > 1) {
                    infoWrapper.width = MAX_LANDSCAPE_WIDTH
                    infoWrapper.height = (height.toFloat() / zoomRatio).toInt()
                } else {
                    infoWrapper.width = width
                    infoWrapper.height = height
                }
            }
        } else {
            // 竖向
            if (height.toFloat() / width.toFloat() > 3) {
                // Portraits taller than 3:1 get the same box turned on its side, 144 wide and 256
                // tall.
                infoWrapper.scaleType = ImageView.ScaleType.CENTER_CROP
                infoWrapper.width = WIDE_CROP_HEIGHT
                infoWrapper.height = WIDE_CROP_WIDTH
            } else {
                // Example: if 256dp is 512px, 500x1024 gives zoomRatio 2 and a display size of
                // 250x512.
                val zoomRatio = height.toFloat() / MAX_PORTRAIT_HEIGHT.toFloat()
                if (zoomRatio > 1) {
                    infoWrapper.height = MAX_PORTRAIT_HEIGHT
                    infoWrapper.width = (width.toFloat() / zoomRatio).toInt()
                } else {
                    infoWrapper.width = width
                    infoWrapper.height = height
                }
            }
        }
    }

    // 统计不在常规字符范围内的字符（如代理项），每两个计为一个emoji
    private fun countEmojis(s: String): Int {
        // Counts the chars for which isLegalChar is true and halves the total, rounding down; for
        // ordinary text those are surrogate halves, so an emoji such as U+1F600 counts as 1.
        var emojiCount = 0
        for (i in 0 until s.length) {
            if (isLegalChar(s[i])) {
                emojiCount++
            }
        }
        return emojiCount / 2
    }

    /**
     * True only for control chars below space other than NUL, tab, LF and CR, for the surrogate
     * units D800 to DFFF, and for FFFE and FFFF; the last clause holds for every Char, whose code
     * is at most 65535.
     */
    private fun isLegalChar(c: Char): Boolean =
        c != '\u0000'.code.toChar()
                && c != '\t'.code.toChar()
                && c != '\n'.code.toChar()
                && c != '\r'.code.toChar()
                && (' '.code.toChar() > c || c > '\uD7FF')
                && ('\uE000'.code.toChar() > c || c > '\uFFFD')
                && (
                65536 > c.code
                        || c.code > 1114111)

    /**
     * 邀请链接消息处理器
     */
    class AirplaneTicketProcessor : MessageProcessor {
        // Here newlines become <br /> before mentions are replaced, and the ticket is parsed from
        // this escaped HTML text, so title and subTitle carry the same markup.
        override fun process(msgInfo: MSChatMessageInfo): MSChatMessageInfo {
            msgInfo.style = 6
            msgInfo.text = TextUtils.htmlEncode(msgInfo.text)
            msgInfo.text = msgInfo.text.replace("\n", "<br />")
            replaceAtTags(msgInfo)
            // When reached through selectProcessor, the raw text held exactly one invite link.
            msgInfo.cusAirplaneTicket = parseAirplaneTicket(msgInfo.text, "https?://[a-zA-Z]+\\.chatservice\\.example/invite/B[a-zA-Z\\d]{6}")
            return msgInfo
        }

        private fun parseAirplaneTicket(s: String, patternStr: String): AirplaneTicketWrapper? {
            val matcher = Pattern.compile(patternStr).matcher(s)
            // Only the first invite link is used: the title is the text before it and the subtitle
            // is the text after it; with no link the result is null.
            if (!matcher.hitEnd() && matcher.find()) {
                val link = matcher.group()
                val start = matcher.start()
                val end = matcher.end()
                val title = s.substring(0, start)
                // end + 1 > length only when the link ends the text; e.g. "Join <link> now" gives
                // the title "Join " and the subtitle " now".
                val subTitle = if (end + 1 > s.length) "" else s.substring(end, s.length)
                return AirplaneTicketWrapper(title, subTitle, link)
            }
            return null
        }

        companion object
    }
}
