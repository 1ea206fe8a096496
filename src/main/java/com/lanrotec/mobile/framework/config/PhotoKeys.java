package com.lanrotec.mobile.framework.config;

/**
 * The extras under which a picture's url and size go to the picture viewer.
 */
public final class PhotoKeys {

    public static final String photoUrlKey = "photo_url";
    public static final String photoWidthKey = "photo_width";
    public static final String photoHeightKey = "photo_height";

    public static final PhotoKeys instance = new PhotoKeys();

    public String getPhotoUrlKey() {
        return photoUrlKey;
    }

    public String getPhotoWidthKey() {
        return photoWidthKey;
    }

    public String getPhotoHeightKey() {
        return photoHeightKey;
    }
}
