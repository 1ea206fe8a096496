package com.fentezo.hagotv.settings.photopick;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo on the device (its file path) and whether it is ticked.
 */
public class PreviewPhoto implements Parcelable {
    public String image;
    public boolean selected;

    public PreviewPhoto(String image, boolean selected) {
        this.image = image;
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<PreviewPhoto> CREATOR = new Creator<PreviewPhoto>() {
        @Override
        public PreviewPhoto createFromParcel(Parcel in) {
            return new PreviewPhoto(in.readString(), in.readInt() == 1);
        }

        @Override
        public PreviewPhoto[] newArray(int size) {
            return new PreviewPhoto[size];
        }
    };
}
