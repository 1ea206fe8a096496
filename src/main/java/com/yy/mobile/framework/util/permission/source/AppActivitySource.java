package com.yy.mobile.framework.util.permission.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * an activity request permissions
 */
public class AppActivitySource extends Source {

    /**
     * Start the request number.
     */
    private static int sRequestIndex = 1;
    private Activity mActivity;
    private IPermissionRequestRegister mRegister;

    public AppActivitySource(Activity activity, IPermissionRequestRegister register) {
        this.mActivity = activity;
        this.mRegister = register;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void requestPermission(String[] permissions, PermissionListener listener) {
        // Below API 23 nothing is requested, and the listener is never registered or called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The code is static, so it is shared by every instance and grows with each request.
            // For example, the first request anywhere uses 1 and the next uses 2. The listener is
            // registered under the same code before the increment.
            mActivity.requestPermissions(permissions, sRequestIndex);
            if (listener != null && mRegister != null) {
                mRegister.onRegisterCall(sRequestIndex, listener);
            }
            sRequestIndex++;
        }
    }

    /**
     * Permission requests to register events.
     */
    public interface IPermissionRequestRegister {

        /**
         * When the permissions to be requested, will call onRegisterCall.
         * @param requestCode Request flag.
         * @param listener    Request the results of the callback.
         */
        void onRegisterCall(int requestCode, PermissionListener listener);
    }
}
