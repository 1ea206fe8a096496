/*
 * Carries one image record (id, bucket id, folder name, count, image and thumbnail paths) through
 * Android's Parcel mechanism so it can travel in Intents and Bundles. writeToParcel and the
 * private Parcel constructor are paired through CREATOR and must use the same field order.
 */
package com.fentezo.hagotv.settings.photopick;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable {

    public int imageId;
    public String bucketId;
    public String folder;
    public int count;
    public String image;
    public String thumb;
    public ImageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(folder);
        dest.writeInt(count);
        dest.writeInt(imageId);
        dest.writeString(image);
        dest.writeString(thumb);
        dest.writeString(bucketId);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering only one side shifts every later
     * value into the wrong field.
     */
    private ImageInfo(Parcel in) {
        folder = in.readString();
        count = in.readInt();
        imageId = in.readInt();
        image = in.readString();
        thumb = in.readString();
        bucketId = in.readString();
    }

    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel p) {
            return new ImageInfo(p);
        }

        @Override
        public ImageInfo[] newArray(int s) {
            return new ImageInfo[s];
        }
    };

}
