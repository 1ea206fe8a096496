/*
 * Holds a fixed list of picture emotions, each a drawable paired with the text it types. It lays
 * them out in grid pages for the panel, padding each page with blank cells and ending it with a
 * delete cell.
 */
package tv.athena.widget.emotion.yyemotion

import tv.athena.widget.R
import tv.athena.widget.emotion.emoji.EmojiUtils

/**
 * The picture emotions of the panel (each types its emoji), cut into pages that end with the
 * delete cell.
 */
object YyEmotionProvider {

    private val emotions = listOf(
        R.drawable.emotion_smile to "\uD83D\uDE00", R.drawable.emotion_laugh to "\uD83D\uDE02",
        R.drawable.emotion_wink to "\uD83D\uDE09", R.drawable.emotion_love to "\uD83D\uDE0D",
        R.drawable.emotion_cool to "\uD83D\uDE0E", R.drawable.emotion_cry to "\uD83D\uDE2D",
        R.drawable.emotion_angry to "\uD83D\uDE20", R.drawable.emotion_thumb to "\uD83D\uDC4D"
    ).map { YyEmotion(it.first, it.second, it.second) }

    fun getEmotionScale(): Float = 1.2f

    fun getEmotionPages(columns: Int, rows: Int): List<List<YyEmotion>> {
        // One cell per page is kept for delete. For example, 4 columns by 2 rows hold 7 emotions,
        // so the 8 emotions make two pages, and the second has 1 emotion, 6 blanks and the delete
        // cell.
        val perPage = columns * rows - 1
        return emotions.chunked(perPage).map { page ->
            page + List(perPage - page.size) { YyEmotion(0, "", EmojiUtils.BLANK) } +
                YyEmotion(R.drawable.emotion_del, "", EmojiUtils.DELETE)
        }
    }
}
