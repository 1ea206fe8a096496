package com.fentezo.hagotv.settings.photopick;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The avatar and cover styles' result: the one picked path as a String under portrait_clip_key
 * (round avatar, or rect in rect mode; the picture is not cut here: it is shown in its frame).
 */
public class DefaultPickerView implements PictureTakerActivity.PickerView {
    private final Activity activity;
    private final View content;
    private boolean rectMode;

    public DefaultPickerView(Activity activity) {
        this.activity = activity;
        this.content = new View(activity);
    }

    public void setRectMode(boolean rectMode) {
        this.rectMode = rectMode;
    }

    @Override
    public View getContentView() {
        return content;
    }

    @Override
    public void showPaths(String[] paths, int requestMethod) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("portrait_clip_key", paths[0]));
        activity.finish();
    }

    @Override
    public void release() {
    }
}
