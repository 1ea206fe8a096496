package tv.athena.share.impl

import tv.athena.core.axis.AxisInitializer
import tv.athena.share.api.IShareConfig
import tv.athena.share.api.IShareService

class ShareServiceImpl : IShareService, AxisInitializer {

    /**
     * Always the same singleton, whose init registers ShareManager.
     */
    override fun getConfig(): IShareConfig {
        return ShareConfigImpl
    }

    override fun initialize() {
        // 无需额外初始化
    }
}
