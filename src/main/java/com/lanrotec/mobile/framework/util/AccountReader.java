package com.lanrotec.mobile.framework.util;

import tv.athena.util.RuntimeInfo;

/**
 * The game account saved on this phone, which the Tools tab binds without asking: kept in the
 * preferences "ml_account" under "account"; null when none is saved.
 */
public final class AccountReader {
    private AccountReader() {
    }

    public static String getSavedAccount() {
        return RuntimeInfo.getContext().getSharedPreferences("ml_account", 0).getString("account", null);
    }
}
