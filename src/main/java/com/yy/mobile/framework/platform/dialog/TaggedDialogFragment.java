package com.yy.mobile.framework.platform.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * A dialog shown over an activity or inside a fragment under its tag: once at a time, and not after
 * the host's state is saved or while it is going away.
 */
public abstract class TaggedDialogFragment extends DialogFragment {

    private final String mTag;

    protected TaggedDialogFragment(String tag) {
        mTag = tag;
    }

    public void show(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            show(activity.getSupportFragmentManager());
        }
    }

    public void show(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            show(fragment.getChildFragmentManager());
        }
    }

    private void show(FragmentManager manager) {
        if (!isAdded() && !manager.isStateSaved()) {
            show(manager, mTag);
        }
    }

    public void hide() {
        if (isAdded() || getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
