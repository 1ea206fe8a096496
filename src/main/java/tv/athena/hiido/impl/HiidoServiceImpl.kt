/*
 * Wraps the HiidoSDK singleton. init keeps the application context, builds a StatisOption from the
 * config and starts the SDK. getHdid needs that stored context, while reportStatisticContent calls
 * the SDK directly.
 */
package tv.athena.hiido.impl

import android.content.Context
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisOption
import tv.athena.hiido.api.HiidoConfig
import tv.athena.hiido.api.IHiidoService
import tv.athena.klog.api.KLog

/**
 * Starts the Hiido statistics SDK with the app's config and gives the device's hdid.
 */
class HiidoServiceImpl : IHiidoService {

    private var context: Context? = null

    override fun init(context: Context, config: HiidoConfig, options: HiidoSDK.Options) {
        // Holds the application context rather than the context passed in; getHdid reads it.
        this.context = context.applicationContext
        val option = StatisOption()
        option.setAppkey(config.appKey)
        option.setAppId(config.appId)
        option.setFrom(config.from)
        option.setVer(config.version)
        KLog.info("HiidoService", "init appKey = ${config.appKey}, from = ${config.from}")
        // The options are set before appStartLaunchWithAppKey, the call that starts the SDK with
        // the option built above.
        HiidoSDK.instance().setOptions(options)
        HiidoSDK.instance().appStartLaunchWithAppKey(context.applicationContext, option, config.statisListener)
    }

    /**
     * The hdid, or "" before init.
     */
    override fun getHdid(): String = context?.let { HiidoSDK.instance().getHdid(it) } ?: ""

    override fun reportStatisticContent(act: String, content: com.yy.hiidostatis.api.StatisContent) =
        HiidoSDK.instance().reportStatisticContent(act, content)
}
