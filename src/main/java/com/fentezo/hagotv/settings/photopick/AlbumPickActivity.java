package com.fentezo.hagotv.settings.photopick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yy.mobile.framework.platform.basecomponent.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: the device's photos in the preview pager, where the user ticks up to the amount
 * (each under the size limit) and confirms; the ticked paths come back as
 * result_params_selected_paths. Back or an empty album gives no result.
 */
public class AlbumPickActivity extends BaseActivity implements PhotoLoadCallback {
    private static final int REQUEST_PREVIEW = 1;

    public static void startForResult(Activity activity, int requestCode, Bundle options) {
        activity.startActivityForResult(new Intent(activity, AlbumPickActivity.class).putExtras(options), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PhotoLoader.getInstance().loadAllPhotos(this, this);
        }
    }

    @Override
    public void onPhotosLoaded(List<PreviewPhoto> photos) {
        if (photos.isEmpty()) {
            finish();
            return;
        }
        ArrayList<String> selected = getIntent().getStringArrayListExtra("params_selected_paths");
        for (PreviewPhoto photo : photos) {
            photo.selected = selected != null && selected.contains(photo.image);
        }
        Intent intent = new Intent(this, PhotoPickPreviewActivity.class)
                .putExtras(getIntent())
                .putExtra("params_touch_sort", true)
                .putExtra("params_preview_position", 0)
                .putParcelableArrayListExtra("params_preview_photos", new ArrayList<>(photos));
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("result_preview_finish_pick", false)) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("result_params_selected_paths",
                    data.getStringArrayListExtra("params_preview_choice_photos")));
        }
        finish();
    }

    @Override
    public void onPhotoListLoaded(List<ImageInfo> folders) {
    }

    @Override
    public void onDataLoading() {
    }

    @Override
    public void onDataCleared() {
    }
}
