/*
 * Fluent permission request: each setter returns the Request for chaining, start() runs it, and
 * two methods list the permissions still denied.
 */
package com.yy.mobile.framework.util.permission;

import java.util.List;

/**
 * <p>Permission Request.</p>
 */
public interface Request {

    Request permission(String... permissions);

    Request permission(String[]... permissions);

    Request rationale(Rationale rationale);

    Request onGranted(Action granted);

    Request onDenied(Action denied);

    void start();

    List<String> hasPermissionDenied();

    List<String> hasPermissionDeniedWithDoubleCheck();
}
