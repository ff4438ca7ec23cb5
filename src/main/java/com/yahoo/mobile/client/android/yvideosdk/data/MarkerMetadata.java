/*
 * Carries a marker's start time (long) and color (int) across Android Parcels. writeToParcel
 * writes the long and then the int, and the Parcel constructor must read them back in that same
 * order, or the values get mixed up.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MarkerMetadata implements Parcelable {

    private long mStartTime;
    private int mColor;

    public MarkerMetadata(long startTime, int color){
        mStartTime = startTime;
        mColor = color;
    }

    private MarkerMetadata(Parcel in){
        mStartTime = in.readLong();
        mColor = in.readInt();
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mStartTime);
        dest.writeInt(mColor);
    }

    /**
     * Android uses this to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<MarkerMetadata> CREATOR = new Creator<MarkerMetadata>() {
        @Override
        public MarkerMetadata createFromParcel(Parcel in) {
            return new MarkerMetadata(in);
        }

        @Override
        public MarkerMetadata[] newArray(int size) {
            return new MarkerMetadata[size];
        }
    };
}
