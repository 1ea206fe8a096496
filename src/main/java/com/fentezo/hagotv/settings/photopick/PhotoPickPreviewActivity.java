/*
 * Shows photos in a swipeable pager with a check box for the current one, then returns the chosen
 * paths to the caller as an activity result. The photo list comes from the launch extras or, when
 * none are given, is loaded through PhotoLoader for one bucket or for all photos and arrives in
 * onPhotosLoaded. In touchSort mode the choice is the ordered list choicePaths, seeded from
 * earlier selected paths; otherwise it is the selected flag on each PreviewPhoto, with earlier
 * paths only counted against the limit. Page changes sync the check box to the current photo, and
 * each new tick is tested against the count and byte-size limits before it is kept.
 */
package com.fentezo.hagotv.settings.photopick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.hagotv.settings.R;
import com.lanrotec.mobile.framework.util.ToastUtils;
import com.yy.mobile.framework.platform.basecomponent.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtil;

public class PhotoPickPreviewActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ImagePagerFragment.OnPageChangeListener, PhotoLoadCallback {
    private ImagePagerFragment pagerFragment;
    private ImageView backView;
    private CheckBox selectCheck;
    private Button finishButton;
    /**
     * Index into photos of the page on screen; onCheckedChanged ignores ticks while it is outside
     * the list.
     */
    private int currentPosition = -1;
    private ArrayList<PreviewPhoto> photos;
    /**
     * Maximum number of selections, read with default 0; in touchSort mode a limit of 0 refuses
     * every tick because 0 + 1 > 0.
     */
    private int pictureAmount;
    /**
     * Largest accepted file size in bytes, compared against File.length().
     */
    private int maxSize = Integer.MAX_VALUE;
    /**
     * Paths ticked in touchSort mode, in the order they were ticked; only that mode adds to it.
     */
    private ArrayList<String> choicePaths = new ArrayList<>();
    /**
     * Number of paths selected before this screen opened; outside touchSort mode it is added to
     * the current ticks for the limit check.
     */
    private int initialSelectedCount;
    private boolean touchSort;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_pick_preview);
        // Saved state wins over the launch extras; onSaveInstanceState copies the extras in, so
        // either bundle carries every key read below, and one of them must be non-null.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        selectCheck =  (CheckBox) findViewById(R.id.photo_pick_preview_check);
        backView = (ImageView) findViewById(R.id.photo_pick_preview_back);
        finishButton = (Button) findViewById(R.id.photo_pick_preview_finish);
        touchSort = bundle.getBoolean("params_touch_sort",false);
        currentPosition = bundle.getInt("params_preview_position");
        photos = bundle.getParcelableArrayList("params_preview_photos");
        // A missing list or out-of-range position leaves the box unchecked until a page is
        // selected.
        if (photos != null && !photos.isEmpty()
                && currentPosition >= 0 && currentPosition < photos.size()) {
            selectCheck.setChecked(photos.get(currentPosition).selected);
        }
        // Attached after the initial setChecked so restoring the box is not handled as a user
        // tick.
        selectCheck.setOnCheckedChangeListener(this);
        backView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Before photos exist getSelectedPhotos returns an empty list, so the button starts
        // disabled when photos are loaded later.
        finishButton.setEnabled(getSelectedPhotos().size() > 0);
        pictureAmount = bundle.getInt("params_picture_amount", 0);
        maxSize = bundle.getInt("params_picture_max_size", Integer.MAX_VALUE);

        ArrayList<String> previousPhotos = bundle.getStringArrayList("params_selected_paths");
        if (!StringUtil.isEmpty(previousPhotos)) {
            initialSelectedCount = previousPhotos.size();
            // This is also how touchSort selections survive recreation, since onSaveInstanceState
            // saves choicePaths under this same key.
            if (touchSort) {
                choicePaths.addAll(previousPhotos);
            }
        }

        // Photos given in the bundle are shown at once; otherwise the pager is built only after
        // the loader calls onPhotosLoaded.
        if (photos != null && !photos.isEmpty()) {
            showPagerFragment();
        } else {
            String bucketId = bundle.getString("params_bucket_id");
            if (!TextUtils.isEmpty(bucketId)) {
                PhotoLoader.getInstance().loadBucketPhotos(this, bucketId, this);
            } else {
                PhotoLoader.getInstance().loadAllPhotos(this, this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            outState.putAll(extras);
        }
        outState.putInt("params_preview_position", currentPosition);
        outState.putParcelableArrayList("params_preview_photos", photos);
        if (touchSort) {
            outState.putStringArrayList("params_selected_paths", choicePaths);
        }
    }

    @Override
    public void onPhotosLoaded(List<PreviewPhoto> photoList) {
        photos = new ArrayList<>(photoList);
        for (PreviewPhoto photo : photos) {
            photo.selected = choicePaths.contains(photo.image);
        }
        if (touchSort){
            finishButton.setEnabled(choicePaths.size()>0);
        }else{
            finishButton.setEnabled(getSelectedPhotos().size() > 0);
        }
        showPagerFragment();
    }

    /**
     * Folder lists, loading and clearing events need no handling on this screen.
     */
    @Override
    public void onPhotoListLoaded(List<ImageInfo> folders) {

    }

    @Override
    public void onDataLoading() {

    }

    @Override
    public void onDataCleared() {

    }

    private void showPagerFragment() {
        // Paths are built in the same order as photos, so a pager position is also an index into
        // photos. commitAllowingStateLoss keeps the commit from throwing when a load callback
        // arrives after state was saved.
        final ArrayList<String> paths = new ArrayList<>(photos.size());
        for (PreviewPhoto preview : photos) {
            paths.add(preview.image);
        }
        pagerFragment = ImagePagerFragment.newInstance(paths, currentPosition);
        pagerFragment.setOnPageChangeListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_pick_preview_gallery, pagerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onPageSelected(int position, int orientation, String path) {
        currentPosition = position;
        // The listener is detached while the box is set from the photo's flag, so swiping does not
        // run onCheckedChanged and its limit checks.
        selectCheck.setOnCheckedChangeListener(null);
        selectCheck.setChecked(photos.get(position).selected);
        selectCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ticks before photos exist, or with a stale position, are dropped instead of indexing out
        // of range.
        if(photos == null || photos.isEmpty()){
            return;
        }
        if ((currentPosition < 0 || currentPosition >= photos.size())) {
            KLog.error("PhotoPickPreviewActivity","onCheckedChanged IndexOutOfBounds size=" + photos.size()
                                          + "mCurrentPosition=" + currentPosition, (Throwable) null);
            return;
        }
        final PreviewPhoto photo = photos.get(currentPosition);
        if(touchSort){
            if(isChecked){
                // Example: pictureAmount 9 with 9 paths already chosen gives 10 > 9, so the box is
                // reverted and a toast shown. The revert re-enters this listener with isChecked
                // false, which finds no matching path and leaves choicePaths as it is.
                if (choicePaths.size()+1 > pictureAmount) {
                    compoundButton.setChecked(false);
                    ToastUtils.showToastTextWithDuration(getString(R.string.str_photos_selected_limit, pictureAmount),Toast.LENGTH_SHORT);
                    return;
                }
                // File.length() is 0 for a missing file, so such a path passes the size check.
                if (!StringUtil.isEmpty(photo.image)){
                    final File file = new File(photo.image);
                    if(file.length() > maxSize){
                        compoundButton.setChecked(false);
                        ToastUtils.showToastTextWithDuration(getString(R.string.str_photos_selected_size_limit, StringUtil.formatFileSize(maxSize)),Toast.LENGTH_SHORT);
                        return;
                    }
                }
                choicePaths.add(photos.get(currentPosition).image);
                photo.selected = true;
            }else {
                // Looks for an entry equal to this photo's path and removes one such entry from
                // the ordered list.
                String tempImage=null;
                for(String image:choicePaths){
                    if(image.equals(photos.get(currentPosition).image)){
                        tempImage=image;
                    }
                }
                choicePaths.remove(tempImage);
                photo.selected = false;
            }
            finishButton.setEnabled(choicePaths.size()>0);
        }else{
            // The sum of earlier selections and current ticks is compared with >= because this
            // tick would add one more. Example: 3 earlier, 5 ticked, limit 9 gives 8, so the tick
            // is kept; with 6 ticked the sum reaches 9 and it is refused.
            if (isChecked && initialSelectedCount + getSelectedPhotos().size() >= pictureAmount) {
                compoundButton.setChecked(false);
                showTipDialog(getString(R.string.str_photos_dialog_limit_title),
                        String.format(getString(R.string.str_photos_selected_limit), pictureAmount), true);
            } else {
                // A photo without a path skips the size check and takes the new state directly.
                if (!StringUtil.isEmpty(photo.image)) {
                    final File file = new File(photo.image);
                    if (file.length() > maxSize) {
                        compoundButton.setChecked(false);
                        showTipDialog(getString(R.string.str_photos_dialog_limit_title),
                                String.format(getString(R.string.str_photos_selected_size_limit), StringUtil.formatFileSize(maxSize)), true);
                    } else {
                        photos.get(currentPosition).selected = isChecked;
                    }
                } else {
                    photos.get(currentPosition).selected = isChecked;
                }
            }
            finishButton.setEnabled(getSelectedPhotos().size() > 0);
        }
    }

    /**
     * Collects the photos whose selected flag is set, in list order; before any photos exist it
     * returns an empty list.
     */
    public ArrayList<PreviewPhoto> getSelectedPhotos() {
        ArrayList<PreviewPhoto> selectedPhotos = new ArrayList<>();
        if(photos == null){
            return selectedPhotos;
        }
        for (PreviewPhoto pp : photos) {
            if (pp.selected) {
                selectedPhotos.add(pp);
            }
        }
        return selectedPhotos;
    }

    /**
     * Both buttons return RESULT_OK. Only finish adds result_preview_finish_pick, which lets the
     * caller tell confirm from back. In touchSort mode both attach choicePaths; otherwise only
     * finish attaches the ticked photos' paths.
     */
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.photo_pick_preview_back) {
            final Intent data = new Intent();
            if(touchSort){
                data.putStringArrayListExtra("params_preview_choice_photos",choicePaths);
            }
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (viewId == R.id.photo_pick_preview_finish) {
            final Intent data = new Intent();
            if(touchSort){
                data.putStringArrayListExtra("params_preview_choice_photos",choicePaths);
            }else{
                final ArrayList<String> selectedPaths = new ArrayList<>();
                for (PreviewPhoto pp : getSelectedPhotos()) {
                    selectedPaths.add(pp.image);
                }
                data.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            data.putExtra("result_preview_finish_pick", true);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * System back behaves like the back button: RESULT_OK without result_preview_finish_pick, with
     * choicePaths attached only in touchSort mode.
     */
    @Override
    public void onBackPressed() {
        final Intent data = new Intent();
        if(touchSort){
            data.putStringArrayListExtra("params_preview_choice_photos",choicePaths);
        }
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Shows a one-button tip dialog with a custom layout; bCanClose decides whether back or an
     * outside touch also closes it, while the OK button always dismisses it.
     */
    public void showTipDialog(String textTitle, String textMessage, final boolean bCanClose){
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show() comes first because an AlertDialog installs its own window content when shown, so
        // the custom layout is set afterwards to stay in place.
        dialog.show();
        dialog.setCancelable(bCanClose);
        dialog.setCanceledOnTouchOutside(bCanClose);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_known_dialog_big_tip);
        TextView title = (TextView) window.findViewById(R.id.message);
        // An empty title or message leaves the layout's own text in place.
        if(!TextUtils.isEmpty(textTitle)){
            title.setText(textTitle);
        }
        TextView message = (TextView) window.findViewById(R.id.message_content);
        if(!TextUtils.isEmpty(textMessage)){
            message.setText(textMessage);
        }
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
