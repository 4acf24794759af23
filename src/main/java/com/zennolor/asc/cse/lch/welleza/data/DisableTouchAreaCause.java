/*
 * Touch-disabled-area causes, carried across the binder as their ordinal.
 */
package com.zennolor.asc.cse.lch.welleza.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * タッチ無効領域の原因。Parcel には ordinal を格納します。
 */
public enum DisableTouchAreaCause implements Parcelable {
    /**
     * 不明
     */
    UNKNOWN;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written; with one constant this is always 0.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<DisableTouchAreaCause> CREATOR
            = new Creator<DisableTouchAreaCause>() {
        @Override
        public DisableTouchAreaCause createFromParcel(Parcel parcel) {
            // Any value other than 0 throws ArrayIndexOutOfBoundsException.
            return values()[parcel.readInt()];
        }

        @Override
        public DisableTouchAreaCause[] newArray(int size) {
            return new DisableTouchAreaCause[size];
        }
    };

}
