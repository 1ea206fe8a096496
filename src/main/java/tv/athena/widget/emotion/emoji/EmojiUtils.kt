package tv.athena.widget.emotion.emoji

/**
 * The panel's special cells: the delete cell and the blank cells that fill a page.
 */
object EmojiUtils {
    const val DELETE = "[del]"
    const val BLANK = ""

    @JvmStatic
    fun isDeleteEmotion(desc: String?): Boolean = desc == DELETE

    @JvmStatic
    fun isBlankEmotion(desc: String?): Boolean = desc == BLANK
}
