package com.fentezo.hagotv.settings.photopick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The gallery styles' result: the picked paths as a String[] under portrait_clip_key (only the
 * first when it picks one). With a confirm text (style 5) the photo is shown first, under its
 * title, until the user confirms.
 */
public class GalleryPickerView implements PictureTakerActivity.PickerView {
    private final Activity activity;
    private final boolean multi;
    private final LinearLayout content;
    private final TextView title;
    private final ImageView image;
    private final TextView confirm;

    public GalleryPickerView(Activity activity, boolean multi) {
        this.activity = activity;
        this.multi = multi;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(activity);
        image = new ImageView(activity);
        confirm = new TextView(activity);
        content.addView(title);
        content.addView(image);
        content.addView(confirm);
        content.setVisibility(View.GONE);
    }

    public void setConfirmText(String text) {
        confirm.setText(text);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    @Override
    public View getContentView() {
        return content;
    }

    @Override
    public void showPaths(String[] paths, int requestMethod) {
        final String[] result = multi || paths.length <= 1 ? paths : new String[] {paths[0]};
        if (confirm.getText().length() == 0) {
            deliver(result);
            return;
        }
        image.setImageBitmap(BitmapFactory.decodeFile(result[0]));
        confirm.setOnClickListener(v -> deliver(result));
        content.setVisibility(View.VISIBLE);
    }

    private void deliver(String[] paths) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("portrait_clip_key", paths));
        activity.finish();
    }

    @Override
    public void release() {
    }
}
