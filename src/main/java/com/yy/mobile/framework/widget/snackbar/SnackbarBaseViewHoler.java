package com.yy.mobile.framework.widget.snackbar;

import android.content.Context;
import android.view.View;

/**
 * The content of a TSnackbar: built once from the context, then given a type and data to show.
 */
public abstract class SnackbarBaseViewHoler<T> {

    protected Context mContext;
    protected View mRootView;

    public SnackbarBaseViewHoler(Context context) {
        mContext = context;
        mRootView = onCreateView(context);
        initView();
    }

    public View getRootView() {
        return mRootView;
    }

    public SnackbarBaseViewHoler<T> setType(int type) {
        return this;
    }

    public SnackbarBaseViewHoler<T> setData(T data) {
        update(data);
        return this;
    }

    protected abstract void update(T data);

    protected abstract void initView();

    protected abstract View onCreateView(Context context);
}
