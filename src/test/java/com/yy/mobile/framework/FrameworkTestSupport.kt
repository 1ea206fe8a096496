package com.yy.mobile.framework

import android.os.Environment
import org.robolectric.shadows.ShadowStatFs

/** A device whose internal storage has [freeBytes] free (4 KiB blocks). */
fun internalStorageFree(freeBytes: Long) {
    val blocks = (freeBytes / 4096).toInt()
    ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks + 1000, blocks, blocks)
}
