/*
 * Widens an int to a boxed Long that holds its 32 bits as unsigned, so -1 becomes 4294967295.
 */
package com.lanrotec.mobile.framework.util;

/** Unsigned utils
 */
public class UnsignedIntUtils {

    public static Long toUnsignedLong(int value) {
        return value & 0xffffffffL;
    }
}
