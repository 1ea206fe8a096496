package com.lanrotec.mobile.framework.util.helpers

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun String.md5(): String {
    try {
        var hex = MessageDigest.getInstance("MD5").digest(this.toByteArray())
        //16进制数字
        var string = StringBuffer()

        //将每个字节转化为16进制字符，存入string
        for (item in hex) {
            var str = Integer.toHexString(item.toInt() and 0xff)
            string.append(if (str.length < 2) "0" + str else str)
        }
        return string.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    //如果MD5加密出错，返回空字符串
    return ""
}

object DigestUtil {

/**
 * get the first non-zero number from two longs
 * @param a1: the number to check with the highest priority
 * @param a2: the number which is the fallback target
 */
fun firstNonZero(a1: Long, a2: Long): Long {
    return if (a1 != 0L) a1 else a2
}
}
