/*
 * Arrays of permissions meant to be passed together to a request's permission(String[]...) call.
 */
package com.yy.mobile.framework.util.permission;

import android.Manifest;

/**
 * Permission groups asked for together.
 */
public final class Permission {

    public static final class Group {
        public static final String[] RECORD_AUDIO = new String[]{Manifest.permission.RECORD_AUDIO};
    }
}
