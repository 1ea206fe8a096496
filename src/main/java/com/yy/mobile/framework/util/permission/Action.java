package com.yy.mobile.framework.util.permission;

import java.util.List;

/**
 * <p>Action when you are authorized.</p>
 */
public interface Action {
    /**
     * Receives the list of permissions this outcome applies to.
     */
    void onAction(List<String> permissions);
}
