/*
 * Bundles a title, description and ShareMedia payload; link is read-only from outside, starts
 * empty, and mode starts as Automatic.
 */
package tv.athena.share.api.model

class ShareMediaContent(val title: String, val description: String, val media: ShareMedia) {
    /** 对应的链接 */
    var link: String = ""
        private set
    private var extraText: String = ""
    private var mode = Mode.Automatic

    enum class Mode {
        Automatic, Native, Web
    }
}
