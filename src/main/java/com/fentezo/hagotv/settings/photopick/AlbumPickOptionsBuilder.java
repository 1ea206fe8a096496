package com.fentezo.hagotv.settings.photopick;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The album's options, as AlbumPickActivity reads them.
 */
public class AlbumPickOptionsBuilder {
    private final Bundle options = new Bundle();

    public AlbumPickOptionsBuilder setPictureAmount(int amount) {
        options.putInt("params_picture_amount", amount);
        return this;
    }

    public AlbumPickOptionsBuilder setMaxSize(int maxSize) {
        options.putInt("params_picture_max_size", maxSize);
        return this;
    }

    public AlbumPickOptionsBuilder setConfirmText(String text) {
        options.putString("params_confirm_text", text);
        return this;
    }

    public AlbumPickOptionsBuilder setSelectedPaths(ArrayList<String> paths) {
        options.putStringArrayList("params_selected_paths", paths);
        return this;
    }

    public AlbumPickOptionsBuilder setMultiPick(boolean multi) {
        options.putBoolean("params_multi_pick", multi);
        return this;
    }

    public Bundle build() {
        return options;
    }
}
