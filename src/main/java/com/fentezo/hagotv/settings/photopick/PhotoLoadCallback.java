package com.fentezo.hagotv.settings.photopick;

import java.util.List;

/**
 * What PhotoLoader reports: the photos found, the folders found, and the load's start and end.
 */
public interface PhotoLoadCallback {
    void onPhotosLoaded(List<PreviewPhoto> photos);

    void onPhotoListLoaded(List<ImageInfo> folders);

    void onDataLoading();

    void onDataCleared();
}
