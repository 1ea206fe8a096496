package com.yy.mobile.framework.util.permission.helper;

/**
 * @Description  权限申请结果回调
 */
public interface IPermissionListener {

    /**
     * 授予权限回调
     */
    void onPermissionGranted(String[] permissions);

    /**
     * 权限拒绝回调
     */
    void onPermissionDenied(String[] permissions);
}
