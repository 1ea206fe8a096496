package com.lanrotec.mobile.framework.util;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** Whether the array holds anything. */
    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }
}
