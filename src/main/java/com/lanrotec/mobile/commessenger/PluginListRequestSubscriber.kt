/*
 * Starts the plugin package list request when the Observable is subscribed. It fills a
 * PBPluginList.Req with the lower-cased device country and language, the app id, platform "1", a
 * plugin version and tag "Tools". It encodes the request into the body of a RequestPacket and
 * sends it to the findPluginPackages function of the dhPluginmall server. The emitter is wrapped
 * by SvcRxAdapter.toRxCallback, so the response reaches subscribers through that callback rather
 * than from this method.
 */
package com.lanrotec.mobile.commessenger

import com.fentezo.hagotv.framework.env.EnvServiceSetting
import com.lanrotec.mobile.commessenger.bean.PBPluginList
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import com.yy.hiidostatis.inner.util.ArdUtil
import com.yy.mobile.framework.config.BasicConfig
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.util.LocaleUtil
import tv.athena.util.MessageCodec
import tv.athena.util.RuntimeInfo

/**
 *@className：PluginListRequestSubscriber
 */
object PluginListRequestSubscriber : ObservableOnSubscribe<SvcRxAdapter.SvcResponse> {
    override fun subscribe(it: ObservableEmitter<SvcRxAdapter.SvcResponse>) {
        val request = RequestPacket()
        val req = PBPluginList.Req()
        val country = LocaleUtil.getCountry().toLowerCase()
        req.country = country
        val lang: String = LocaleUtil.getLanguage().toLowerCase()
        req.lang = lang
        req.appId = EnvServiceSetting.appId
        req.platform = "1"
        // Debuggable builds report a fixed version string; other builds report the installed app's
        // version name.
        req.pluginVer =
            if (BasicConfig.getInstance().isDebuggable) "1.2.7" else ArdUtil.getVersionName(
                RuntimeInfo.sAppContext
            )
        req.tag = "Tools"
        request.body = MessageCodec.encode(req)

        val wrapper = SvcReqWrapper()
        wrapper.funcName = "findPluginPackages"
        wrapper.serverName = "dhPluginmall"
        wrapper.runIfValid(request)
        SvcPbRequester.sendRequest(wrapper, SvcRxAdapter.toRxCallback("findPluginPackages", it))
    }
}
