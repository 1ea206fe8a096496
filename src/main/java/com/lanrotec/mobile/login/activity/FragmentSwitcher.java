/*
 * Contract through which a screen asks its host to show a fragment.
 */
package com.lanrotec.mobile.login.activity;

import android.support.v4.app.Fragment;

public interface FragmentSwitcher {

    void switchFragment(Fragment fragment);

}
