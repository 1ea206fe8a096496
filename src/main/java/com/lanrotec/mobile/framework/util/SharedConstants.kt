package com.lanrotec.mobile.framework.util

/**
 * The photo picker's result styles shared by the screens (see the settings' PhotoPicker).
 */
class SharedConstants {
    object ValueHolder {
        /** A channel's photo: one picture, a String result, rect frame. */
        @JvmStatic
        fun getPhotoConfig(): Int = 4

        /** A report's photo: one picture from the gallery styles, a String[] result. */
        @JvmStatic
        fun getCacheTempUserPhoto(): Int = 2
    }
}
