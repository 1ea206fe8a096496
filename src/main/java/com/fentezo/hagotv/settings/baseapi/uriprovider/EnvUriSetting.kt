package com.fentezo.hagotv.settings.baseapi.uriprovider

import com.fentezo.hagotv.framework.env.EnvServiceSetting

/**
 * The server environment chosen by the service setting: 1 product, 2 test, 3 dev.
 */
enum class EnvUriSetting {
    Dev, Test, Product;

    companion object {
        @JvmStatic
        fun getUriSetting(): EnvUriSetting = when (EnvServiceSetting.envServiceSetting) {
            2 -> Test
            3 -> Dev
            else -> Product
        }
    }
}
