package com.fentezo.hagotv.settings.photopick;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Reads the device's photos from the MediaStore, newest first: all of them, or one folder's
 * (bucket's).
 */
public class PhotoLoader {
    private static final PhotoLoader INSTANCE = new PhotoLoader();

    public static PhotoLoader getInstance() {
        return INSTANCE;
    }

    public void loadAllPhotos(Context context, PhotoLoadCallback callback) {
        load(context, null, null, callback);
    }

    public void loadBucketPhotos(Context context, String bucketId, PhotoLoadCallback callback) {
        load(context, MediaStore.Images.Media.BUCKET_ID + "=?", new String[] {bucketId}, callback);
    }

    private void load(Context context, String selection, String[] args, PhotoLoadCallback callback) {
        callback.onDataLoading();
        ArrayList<PreviewPhoto> photos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, selection, args,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(new PreviewPhoto(cursor.getString(0), false));
            }
            cursor.close();
        }
        callback.onPhotosLoaded(photos);
    }
}
