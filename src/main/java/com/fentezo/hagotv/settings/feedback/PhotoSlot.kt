/*
 * Holds the container, image and delete views of one photo cell.
 */
package com.fentezo.hagotv.settings.feedback

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class PhotoSlot(val layout: ViewGroup, val photo: ImageView, private val delete: View) {

}
