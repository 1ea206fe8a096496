/*
 * Declares an empty public class in the permission package, with no state or behaviour.
 */
package com.yy.mobile.framework.util.permission;

public class PermissionHelper {
}
