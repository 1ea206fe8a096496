/*
 * Binds one page of YyEmotion entries to GridView cells, each showing a single ImageView. A cell's
 * view is inflated once and keeps a SmileHolder in its tag, so recycled cells skip the view lookup
 * and only get a new image.
 */
package tv.athena.widget.emotion.yyemotion

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import tv.athena.widget.R
import tv.athena.widget.emotion.emoji.EmojiUtils

class YyEmotionAdapter : BaseAdapter {

    lateinit var context: Context
    lateinit var inflater: LayoutInflater
    lateinit var smileFaces: List<YyEmotion>

    /**
     * Leaves context, inflater and smileFaces unassigned; they must be set before the adapter is
     * used, or reading the lateinit fields throws.
     */
    constructor()

    constructor(context: Context, smileFaces: List<YyEmotion>) : super() {
        this.context = context
        this.inflater = LayoutInflater.from(context)
        this.smileFaces = smileFaces
    }

    override fun getCount(): Int {
        return smileFaces.size
    }

    override fun getItem(position: Int): Any? {
        return smileFaces[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View? {
        val holder: SmileHolder
        val itemView: View
        if(convertView == null){
            holder = SmileHolder()
            itemView = inflater.inflate(R.layout.emotion_yyemotion_item, null)
            holder.position = position
            holder.icon = itemView.findViewById<View>(R.id.smileFaceIcon) as ImageView
            itemView.tag = holder
        }else{
            // A recycled cell reuses the holder from its tag, so findViewById runs only when a
            // cell is first inflated.
            holder = convertView.tag as SmileHolder
            itemView = convertView
        }

        val smileFace = smileFaces[position]
        // A delete entry shows the fixed delete icon. A blank entry has its image cleared, so a
        // reused cell does not keep an old picture. Any other entry treats index as a drawable
        // resource id.
        if (EmojiUtils.isDeleteEmotion(smileFace.desc)) {
            holder.icon!!.setImageResource(R.drawable.emotion_del)
        } else if (EmojiUtils.isBlankEmotion(smileFace.desc)) {
            holder.icon!!.setImageDrawable(null)
        } else {
            holder.icon!!.setImageResource(smileFace.index)
        }
        return itemView
    }

    private class SmileHolder {
        var icon: ImageView? = null
        var position: Int = 0
    }
}
