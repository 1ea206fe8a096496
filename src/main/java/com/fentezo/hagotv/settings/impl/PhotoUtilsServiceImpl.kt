/*
 * Exposes PhotoPicker through the photo utils service interface, passing every argument through
 * unchanged and in the same order, including the request code, size limit and video flag.
 */
package com.fentezo.hagotv.settings.impl

import android.app.Activity
import android.support.v4.app.Fragment

import com.fentezo.hagotv.settings.api.IPhotoUtilsService
import com.fentezo.hagotv.settings.utils.PhotoPicker

class PhotoUtilsServiceImpl : IPhotoUtilsService {
    override fun takePhoto(activity: Activity?, fragment: Fragment?, requestCode: Int, type: Int, targetType: Int, selectedPaths: ArrayList<String>?, maxSelect: Int, maxSize: Int, enableVideo: Boolean) {
        PhotoPicker.pick(activity, fragment, requestCode, type, targetType, selectedPaths, maxSelect, maxSize, enableVideo)
    }

}
