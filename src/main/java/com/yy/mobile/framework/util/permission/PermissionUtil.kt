/*
 * Wraps permission checks and requests behind static calls. hasPermission sends a request that
 * exactly matches the record-audio group to a double-check query and all others to a plain
 * denied-permission query. A null or empty denied list counts as granted. requestPermission fills
 * in a no-op listener when none is set, then hands the data to a new PermissionHelperController
 * and starts its check.
 */
package com.yy.mobile.framework.util.permission

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import com.yy.mobile.framework.util.NotificationsUtils
import com.yy.mobile.framework.util.permission.helper.IPermissionListener
import com.yy.mobile.framework.util.permission.helper.PermissionHelperController

object PermissionUtil {
    /**
     * Mutable request settings handed whole to PermissionHelperController; every field starts as
     * null or false.
     */
    class RequestPermissionData {
        var mFromHasPermission: Boolean = false
        var activity: Activity? = null
        var permissions: Array<String>? = null
        var mIllustateTip: String? = null
        var listener: IPermissionListener? = null
        var mRemindTip: String? = null
        var toSettingTip: String? = null
        var alwaysDenyiedTip: String? = null
    }

    /**
     * [return] true has permision,false has not permission
     *
     */
    @JvmStatic
    fun hasPermission(activity: Activity, permissions: Array<out String>): Boolean {
        // Only an array equal element by element, in the same order, to the record-audio group
        // takes this path; a subset or reordered array falls through to the plain check.
        if (permissionRecordAudio(permissions)) {
            return hasPermissioWithDoubleCheck(activity, *permissions)
        }
        // A null denied list returns true, the same as an empty one.
        val deniedPermission = AndPermission.hasPermissionDenied(activity, *permissions) ?: return true
        if (deniedPermission.size > 0) {
            return false
        }
        return true
    }

    /**
     * [requestPermissionData] 权限请求设置
     *
     */
    @JvmStatic
    fun requestPermission(requestPermissionData: RequestPermissionData) {

        // 未设置监听时使用空实现
        if (requestPermissionData.listener == null) {
            // The no-op listener is written into the caller's data object, so a reused instance
            // keeps it on later calls.
            requestPermissionData.listener = object : IPermissionListener {
                override fun onPermissionDenied(permission: Array<String>) {

                }

                override fun onPermissionGranted(permission: Array<String>) {

                }
            }
        }

        // A fresh controller is built for each request and is not stored here.
        val permissionHelperController = PermissionHelperController(requestPermissionData!!)
        permissionHelperController.actionToCheckPermission()
    }

    /**
     * 通知栏权限验证
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun checkNotificationPermission(context: Context): Boolean {
        return NotificationsUtils.isNotificationEnabled(context)
    }

    /**
     * 打开应用设置界面
     */
    @JvmStatic
    fun actionToPermissionSetttingPager(activity: Activity) {
        AndPermission.permissionSetting(activity)
            .execute()
    }

    /**
     * 二次校验权限是否被拒绝
     */
    @JvmStatic
    private fun hasPermissioWithDoubleCheck(activity: Activity, vararg permissions: String): Boolean {
        val hasPermission = AndPermission.hasPermissionDeniedWithDoubleCheck(activity, *permissions)
        // As in hasPermission, a null result is treated as granted.
        if (hasPermission != null && hasPermission.size > 0) {
            return false
        }
        return true
    }

    /**
     * 判定是否为录音权限
     */
    @JvmStatic
    private fun permissionRecordAudio(permission: Array<out String>): Boolean {
        // contentEquals needs equal length and equal elements at each index.
        if (Permission.Group.RECORD_AUDIO contentEquals permission) {
            return true
        }
        return false
    }
}
