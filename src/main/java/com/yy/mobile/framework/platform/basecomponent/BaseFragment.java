/*
 * Base fragment that stays registered with EventBus from onCreate to onDestroy and manages one
 * reusable loading dialog, toasts and a set of Rx disposables. Toasts show only while resumed, and
 * each new one cancels the one before. onDestroy dismisses the loading dialog, disposes every
 * subscription added through addSubscribe, unregisters from EventBus and hands the fragment to
 * LeakCanaryUtils.watch.
 */
package com.yy.mobile.framework.platform.basecomponent;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.framework.platform.dialog.LoadingDialog;
import com.yy.mobile.framework.util.LeakCanaryUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import tv.athena.core.event.EventBus;

/**
 * fragment 基类
 *
 */
public class BaseFragment extends Fragment {

    /**
     * Built lazily on the first onLoading call and reused, so the cancelable flag set at that
     * point stays for later calls, even onLoading(boolean) with a different value.
     */
    private LoadingDialog loading;
    private Toast mToast;
    CompositeDisposable compositeDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.Companion.register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onLoaded();
        unSubscribe();
        EventBus.Companion.unregister(this);
        LeakCanaryUtils.watch(this);
    }


    /**
     * 显示正在加载条
     */
    public synchronized void onLoading() {
        // The dialog is dismissed before show, so the one instance is never shown twice.
        hideLoading();
        if (loading == null) {
            loading = new LoadingDialog.Builder().setCancelable(false).build();
        }
        loading.show(getActivity());
    }

    public synchronized void onLoading(boolean cancel) {
        hideLoading();
        if (loading == null) {
            loading = new LoadingDialog.Builder().setCancelable(cancel).build();
        }
        loading.show(getActivity());
    }

    /**
     * 关闭正在加载条
     */
    public synchronized void onLoaded() {
        if (null == loading) {
            return;
        }
        hideLoading();

    }

    private void hideLoading() {
        if (null == loading) {
            return;
        }
        // Allowing state loss lets this run from onDestroy after state has been saved.
        loading.dismissAllowingStateLoss();
    }

    public void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public void toast(int resId, int duration) {
        // Toasts requested while not resumed are dropped; canceling the previous one keeps only
        // the latest on screen.
        if (isResumed()) {
            // toast signal guard
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getContext(), resId, duration);
            mToast.show();
        }
    }

    public void toast(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public void toast(String message, int duration) {
        if (isResumed()) {
            // toast signal guard
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getContext(), message, duration);
            mToast.show();
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
        if (getActivity().isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed();
    }

    public void unSubscribe() {
        if (compositeDisposable != null) {
            // After dispose, the composite disposes anything added later, so addSubscribe after
            // destroy cancels the new subscription at once.
            compositeDisposable.dispose();
        }
    }

    public void addSubscribe(Disposable disposable) {
        // Created lazily on the first subscription.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

}
