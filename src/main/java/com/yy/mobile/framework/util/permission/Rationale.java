/*
 * Callback that shows the user why permissions are asked, then continues or cancels through the
 * given executor.
 */
package com.yy.mobile.framework.util.permission;

import android.content.Context;

import java.util.List;

/**
 * <p>Display a authorized interpretation.</p>
 */
public interface Rationale {

    void showRationale(Context context, List<String> permissions, RequestExecutor executor);

}
