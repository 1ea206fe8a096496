/*
 * Holds home-screen state read from launch intents and opens rooms and web pages from it.
 * parseCreateIntent and parseNewIntent copy the login flag, invite link and scheme extras into
 * plain fields; parseNewIntent also hands them to the current HomeFragment and to moduleLiveData.
 * openRoom builds an MSRoomInfo and routes to a voice or text room. openH5Url opens share pages
 * with uid and token appended, and other pages in WebViewActivity.
 */
package com.lanrotec.mobile.home.viewmodel

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.bean.MSLinkB4Room
import com.lanrotec.mobile.framework.bean.ShareDataBean
import com.lanrotec.mobile.framework.util.ClipboardHelper
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.versions.CodeRegistry
import com.lanrotec.mobile.framework.widget.WebViewActivity
import com.lanrotec.mobile.home.HomeActivity
import com.lanrotec.mobile.home.api.MSChannelInfo
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.lanrotec.mobile.home.fragments.HomeFragment
import com.yy.mobile.framework.webview.WebNavigationUtils
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    private val commessenger by lazy {
        tv.athena.core.axis.AxisCenter.getService(IComMessenger::class.java)
    }
    private val tag = javaClass.simpleName

    /**
     * Carries names pushed by pushModuleName, including the flutterModuleName from a new intent.
     */
    val moduleLiveData = MutableLiveData<String>()

    /**
     * openRoom reports a statistics event only for "clipBoard" or "otherLaunch". Any other value,
     * including the empty default, reports nothing.
     */
    var launchSource = ""

    var isFromLogin = false
    /**
     * Set to true only when a new intent carries an invite link; nothing in this class resets it.
     */
    var inviteHandled = false
    var isSharing = false
    var isSchemeOpen = false
    var channelList: List<MSChannelInfo>? = null
    var shareData: ShareDataBean? = null
    var inviteLink: String? = null
    var schemeAction: String? = null
    var channelId: String? = null
        /**
         * channelId, roomId, roomType, uri and pluginParam are written only by parseSchemeValues,
         * and only when the intent has a schemeAction.
         */
        private set
    var roomId: String? = null
        private set
    var roomType: String? = null
        private set
    var uri: String? = null
        private set
    var flutterModuleName: String? = null
    var pluginParam: String? = null
        private set
    var pendingLink: MSLinkB4Room? = null

    val loginStateLiveData = MutableLiveData<Boolean>()

    fun parseCreateIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        // 获取是否登录进入标识
        isFromLogin = intent.getBooleanExtra("fromLogin", false)

        // 获取邀请链接
        inviteLink = intent.getStringExtra("inviteLink")

        tv.athena.klog.api.KLog.info(tag, "setOnCreateIntent inviteLink: $inviteLink")
        // Runs after inviteLink is read, so a scheme action clears the link just set.
        parseSchemeValues(intent)
    }

    fun parseNewIntent(intent: Intent?, currentFragment: HomeFragment?) {
        if (intent != null) {
            //get invitation link
            inviteLink = intent.getStringExtra("inviteLink")
            tv.athena.klog.api.KLog.info(tag, "setOnNewIntent inviteLink: $inviteLink")
            // When a link is present, the clipboard is cleared and the link goes to the fragment's
            // channelsViewModel. A null currentFragment still marks the link as handled.
            inviteLink?.let {
                ClipboardHelper.clearClipboard()
                currentFragment?.channelsViewModel?.setInviteLink(it)
                inviteHandled = true
            }
            // A schemeAction here resets inviteLink to null, but the clipboard clearing and
            // inviteHandled above have already happened.
            parseSchemeValues(intent)

            // Called even when schemeAction is null. flutterModuleName is pushed only when the new
            // intent carried one.
            currentFragment?.processSchemeAction(schemeAction)
            flutterModuleName?.let {
                pushModuleName(it)
            }
        }
    }

    private fun parseSchemeValues(intent: Intent?) {
        if (intent == null) {
            return
        }
        flutterModuleName = intent.getStringExtra("flutterModuleName")
        schemeAction = intent.getStringExtra("schemeAction")
        tv.athena.klog.api.KLog.info(HomeActivity.getTag(), "initSchemeValue action: $schemeAction")
        // Without a schemeAction the room fields keep their previous values. flutterModuleName and
        // schemeAction are always overwritten, possibly with null.
        schemeAction?.let {
            inviteLink = null
            channelId = intent.getStringExtra("channelId")
            roomId = intent.getStringExtra("roomId")
            roomType = intent.getStringExtra("roomType")
            uri = intent.getStringExtra("uri")
            pluginParam = intent.getStringExtra("pluginParam")
        }
    }

    /**
     * moduleName 进入flt
     */
    fun pushModuleName(moduleName: String) {
        moduleLiveData.value = moduleName
    }

    fun pushLoginState(isLogin: Boolean) {
        loginStateLiveData.value = isLogin
    }

    /**
     * userLevel is 2 when the messenger reports the user as owner or admin of the channel and 1
     * otherwise. If the IComMessenger service is unavailable, a default MSRoomInfo() is returned.
     */
    fun buildRoomInfo(linkB4Room: MSLinkB4Room, psw: String): MSRoomInfo {
        var userLevel = 0
        commessenger?.let {
            userLevel = if (it.isOwnOrAdmin(linkB4Room.channelId)) {
                2
            } else {
                1
            }
            val room = MSRoomInfo(
                linkB4Room.channelId,
                linkB4Room.roomId,
                linkB4Room.roomName,
                "",
                psw,
                linkB4Room.link,
                linkB4Room.extendInfo,
                linkB4Room.roomType,
                linkB4Room.limit,
                linkB4Room.isLock,
                -1,
                -1,
                userLevel,
                0,
                0,
                0,
                AuthStore.getUserId(),
                linkB4Room.ugid,
                0L,
                0L)
            return room
        }
        return MSRoomInfo()
    }

    fun openRoom(linkB4Room: MSLinkB4Room, psw: String) {
        val room = buildRoomInfo(linkB4Room, psw)
        // Type 1 opens the voice room; every other type opens the text room.
        if (room.type == 1) {
            ARouter.getInstance().build("/chatroom/voice")
                .withParcelable("room_info", room)
                .navigation()
        } else {
            ARouter.getInstance().build("/chatroom/txt")
                .withParcelable("room_info", room)
                .navigation()
        }

        // 数据统计埋点
        if (launchSource == "clipBoard") {
            HiidoUtils.reportEvent("0101", "0001", "104",
                "1",
                CodeRegistry.ClientCode.code)
        } else if (launchSource == "otherLaunch") {
            HiidoUtils.reportEvent("0101", "0001", "104",
                "2",
                CodeRegistry.ClientCode.code)
        }
    }

    fun openH5Url(activity: Activity?, originUrl: String) {
        tv.athena.klog.api.KLog.info(tag, "schemeOpenH5 url: $originUrl")
        try {
            var url = originUrl
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                url = "https://$url"
            }
            tv.athena.klog.api.KLog.info(tag, "The target originUrl is : $url")
            // With a null activity nothing opens. Any exception in this block is caught and only
            // logged.
            activity?.let {
                if (isShareUrl(url)) {
                    var authToken = ""
                    // The token stays empty when AuthStore.isLoggedIn() is false.
                    if (AuthStore.isLoggedIn()) {
                        authToken = AuthManager.getTokenForApp("")
                    }
                    if (url.contains("uid=")) {
                        WebNavigationUtils.toJSSupportedWebView(it, url, true)
                    } else {
                        val separator = if (url.contains("?")) "&" else "?"
                        url = "$url${separator}uid=${AuthStore.getUserId()}&token=$authToken"
                        WebNavigationUtils.toJSSupportedWebView(it, url, true)
                    }
                } else {
                    // Non-share URLs open in WebViewActivity under the "targetUrl" extra, without
                    // uid or token.
                    val intent = Intent(it, WebViewActivity::class.java)
                    intent.putExtra("targetUrl", url)
                    it.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            tv.athena.klog.api.KLog.info(tag, "Parse originUrl occurs exception $e")
        }
    }

    /**
     * Compares scheme and host in lower case, and a missing scheme, host or path yields false. The
     * host must equal chatapp.example or end in ".chatapp.example", so "a.chatapp.example" passes
     * but "xchatapp.example" fails, and the path must start with "/share/".
     */
    private fun isShareUrl(url: String): Boolean {
        val parsed = Uri.parse(url)
        val scheme = parsed.scheme?.toLowerCase() ?: return false
        if (scheme != "https" && scheme != "http") {
            return false
        }
        val host = parsed.host?.toLowerCase() ?: return false
        val path = parsed.path ?: return false
        return (host == "chatapp.example" || host.endsWith(".chatapp.example")) &&
            path.startsWith("/share/")
    }
}
