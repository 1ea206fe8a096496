/*
 * Pages through a list of photo paths and lets the user untick any of them; every path starts
 * selected. selectedPaths is the live selection: the check box adds or removes the current page's
 * path, and page changes re-sync the box without firing that listener. Sub-nav back, system back
 * and the pager's back request all return RESULT_OK with the remaining paths under
 * result_preview_photos, while the photo_pick_preview_back view returns RESULT_CANCELED instead.
 */
package com.fentezo.hagotv.settings.photopick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fentezo.hagotv.settings.R;
import com.yy.mobile.framework.platform.basecomponent.BaseActivity;

import java.util.ArrayList;

public class PhotoUploadPreviewActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        GalleryImageDetailFragment.GalleryDetailListener, ImagePagerFragment.OnPageChangeListener {
    private ImagePagerFragment pagerFragment;
    private CheckBox checkBox;
    private View backView;
    private int currentPosition;
    private ArrayList<String> selectedPaths;
    private ArrayList<String> photoPaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_upload_preview);
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        checkBox =  (CheckBox) findViewById(R.id.photo_pick_preview_check);
        backView =  findViewById(R.id.sub_nav_back);
        // The back bar's visibility is saved in onSaveInstanceState under this key, so it survives
        // recreation.
        backView.setVisibility(bundle.getBoolean("params_with_back_nav", false) ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(this);
        photoPaths = bundle.getStringArrayList("params_preview_photos");
        if(photoPaths != null && !photoPaths.isEmpty()){
            selectedPaths = new ArrayList<>(photoPaths);
        } else {
            selectedPaths = new ArrayList<>();
        }
        // A saved selection replaces the all-selected default, so unticks survive recreation.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("saved_selected_photos") != null) {
            selectedPaths = savedInstanceState.getStringArrayList("saved_selected_photos");
        }
        // photoPaths must be non-null and contain this position, or the lookup below throws.
        currentPosition = bundle.getInt("params_preview_position");
        checkBox.setChecked(selectedPaths.contains(photoPaths.get(currentPosition)));
        checkBox.setOnCheckedChangeListener(this);
        showPagerFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("params_with_back_nav", backView.getVisibility() == View.VISIBLE);
        outState.putStringArrayList("params_preview_photos", photoPaths);
        outState.putInt("params_preview_position", currentPosition);
        outState.putStringArrayList("saved_selected_photos", selectedPaths);
    }

    private void showPagerFragment() {
        pagerFragment = ImagePagerFragment.newInstance(photoPaths, currentPosition);
        pagerFragment.setOnPageChangeListener((ImagePagerFragment.OnPageChangeListener)this);
        pagerFragment.setGalleryDetailListener((GalleryImageDetailFragment.GalleryDetailListener)this);
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_pick_preview_gallery, pagerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Adding a path already present would duplicate it, while remove drops only the first
        // equal entry; the detached listener in onPageSelected keeps page changes from triggering
        // either.
        final String path = photoPaths.get(currentPosition);
        if(isChecked){
            selectedPaths.add(path);
        } else {
            selectedPaths.remove(path);
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.sub_nav_back) {
            finishWithResult();
        } else if (viewId == R.id.photo_pick_preview_back) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (viewId == R.id.photo_pick_preview_finish) {
            // Finish returns the same list and result code as the back routes.
            final Intent intent = new Intent();
            intent.putStringArrayListExtra("result_preview_photos", selectedPaths);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onPageSelected(int position, int orientation, String path) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedPaths.contains(photoPaths.get(position)));
        checkBox.setOnCheckedChangeListener(this);
        currentPosition = position;
    }

    /**
     * Pager attach, detach and reset need no action here; only onBackRequested from the detail
     * listener is used.
     */
    @Override
    public void onPagerAttached() {
    }

    @Override
    public void onPagerDetached() {
    }

    @Override
    public void onPagerReset() {
    }

    @Override
    public void onBackRequested() {
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Shared exit for every back route: the result is always RESULT_OK with the current selection,
     * even when nothing was changed.
     */
    private void finishWithResult() {
        final Intent intent = new Intent();
        intent.putStringArrayListExtra("result_preview_photos", selectedPaths);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
