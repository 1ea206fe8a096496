package com.fentezo.hagotv.settings.api

import android.app.Activity
import android.support.v4.app.Fragment

/**
 * Picks photos for a screen: type 1 the camera, 2 the system picker, 3 the album (several); style
 * says how the picked photo comes back (see PhotoPicker). The result reaches the activity's or
 * the fragment's onActivityResult under requestCode.
 */
interface IPhotoUtilsService {
    fun takePhoto(activity: Activity?, photoUri: Fragment?, requestCode: Int, type: Int, outPutDir: Int,
                  avatorUriFiles: ArrayList<String>?, counts: Int, portraitCount: Int, isChooseSameTime: Boolean)
}
