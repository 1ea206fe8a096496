package com.lanrotec.mobile.commessenger.bean

class PBPluginList {

    /** The plugin index asked for: where the user is, the app and its plugin version, the tab's tag. */
    class Req {
        var country: String = ""
        var lang: String = ""
        var appId: Long = 0
        var platform: String = ""
        var pluginVer: String = ""
        var tag: String = ""
    }
}
