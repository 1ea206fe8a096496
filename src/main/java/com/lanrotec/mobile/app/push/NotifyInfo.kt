package com.lanrotec.mobile.app.push

/**
 * The JSON "payload" of a push notification that opens the app: its push id, the link to open and
 * what to report of it.
 */
class NotifyInfo {
    var pushId: String? = null
    var link: String? = null
    var report: Report = Report()

    class Report {
        var pushType: Int = 0
        var bizReport: String = ""
    }
}
