package com.fentezo.hagotv.settings.utils

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.fentezo.hagotv.settings.photopick.PictureTakerActivity

/**
 * Starts PictureTakerActivity for a result, from the fragment when one is given, else from the
 * activity. type: 1 camera, 2 system picker, 3 album; style: 1 gallery (several), 2 and 5 gallery
 * (one): the result `portrait_clip_key` is a String[]; others (3 round avatar, 4 rect): a String.
 */
object PhotoPicker {
    @JvmStatic
    fun pick(activity: Activity?, fragment: Fragment?, requestCode: Int, type: Int, style: Int,
             selected: ArrayList<String>?, maxSelect: Int, maxSize: Int, video: Boolean) {
        val context = fragment?.activity ?: activity ?: return
        val intent = Intent(context, PictureTakerActivity::class.java)
            .putExtra("take_photo_method_key", type)
            .putExtra("act_style_key", style)
            .putExtra("params_picture_amount", maxSelect)
            .putExtra("is_contain_video", video)
            .putStringArrayListExtra("act_extra_key_selected", selected)
        // 0 is no limit given: the picker keeps its own.
        if (maxSize > 0) intent.putExtra("params_picture_max_size", maxSize)
        if (fragment != null) fragment.startActivityForResult(intent, requestCode) else activity!!.startActivityForResult(intent, requestCode)
    }
}
