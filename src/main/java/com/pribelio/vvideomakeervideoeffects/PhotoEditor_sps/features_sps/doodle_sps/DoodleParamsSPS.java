/*
 * Carries the doodle screen's start settings through an intent as a Parcelable. The parcel
 * constructor reads fields in the same order writeToParcel writes them, so any added or moved
 * field must change in both places together.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.doodle_sps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the doodle screen opens with: the image file, the first brush size and colour, and whether
 * it runs full screen and lets items be scaled.
 */
public class DoodleParamsSPS implements Parcelable {

    public boolean mIsFullScreen;
    public String mImagePath;
    public float mPaintUnitSize;
    public int mPaintColor;
    public boolean mSupportScaleItem;

    public DoodleParamsSPS() {
    }

    protected DoodleParamsSPS(Parcel in) {
        // Booleans travel as ints, 1 for true and 0 for false; any nonzero value reads back as
        // true.
        mIsFullScreen = in.readInt() != 0;
        mImagePath = in.readString();
        mPaintUnitSize = in.readFloat();
        mPaintColor = in.readInt();
        mSupportScaleItem = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIsFullScreen ? 1 : 0);
        dest.writeString(mImagePath);
        dest.writeFloat(mPaintUnitSize);
        dest.writeInt(mPaintColor);
        dest.writeInt(mSupportScaleItem ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild the object, e.g. in
     * getParcelableExtra.
     */
    public static final Creator<DoodleParamsSPS> CREATOR = new Creator<DoodleParamsSPS>() {
        @Override
        public DoodleParamsSPS createFromParcel(Parcel in) {
            return new DoodleParamsSPS(in);
        }

        @Override
        public DoodleParamsSPS[] newArray(int size) {
            return new DoodleParamsSPS[size];
        }
    };
}
