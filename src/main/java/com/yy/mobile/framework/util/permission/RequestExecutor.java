package com.yy.mobile.framework.util.permission;

/**
 * <p>Execute request and cancel request.</p>
 */
public interface RequestExecutor {

    /**
     * Proceeds with the pending request.
     */
    void execute();

    void cancel();

}
