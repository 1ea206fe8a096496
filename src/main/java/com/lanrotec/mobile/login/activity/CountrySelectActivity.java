/*
 * Hosts the country picker as a single fragment inside a plain layout. It clears the window
 * background and sets the status bar colour before adding the fragment.
 */
package com.lanrotec.mobile.login.activity;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;

import com.lanrotec.mobile.framework.util.StatusBarHelper;
import com.lanrotec.mobile.login.CountrySelectFragment;
import com.lanrotec.mobile.login.R;
import com.yy.mobile.framework.platform.basecomponent.BaseActivity;

public class CountrySelectActivity extends BaseActivity {

    public static final String KEY_REGION_CODE = "KEY_REGION_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.layout_singleactivity);
        StatusBarHelper.setStatusBarColor(this, ResourcesCompat.getColor(getResources(),R.color.background_3,null));
        // On recreation the fragment manager restores the existing fragment itself, so the
        // fragment is added only on a first launch; adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, CountrySelectFragment
                            .newInstance(null)).commit();
        }
    }

}
