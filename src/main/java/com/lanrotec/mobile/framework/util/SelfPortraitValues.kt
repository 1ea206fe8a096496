package com.lanrotec.mobile.framework.util

/**
 * The photo picker's style for a self portrait (an avatar).
 */
class SelfPortraitValues {
    object ValueHolder {
        /** One picture, a String result, round frame. */
        @JvmStatic
        fun takePhotoOption(): Int = 3
    }
}
