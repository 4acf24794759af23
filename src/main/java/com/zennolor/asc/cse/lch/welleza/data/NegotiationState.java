/*
 * Negotiation states, carried across the binder as their ordinal.
 */
package com.zennolor.asc.cse.lch.welleza.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ネゴシエーション状態。Parcel には ordinal を格納します。
 */
public enum NegotiationState implements Parcelable {
    /**
     * ネゴシエーション済み
     */
    NEGOTIATED,
    /**
     * 未ネゴシエーション
     */
    NOT_NEGOTIATED;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so both ends must share this declaration order.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<NegotiationState> CREATOR
            = new Creator<NegotiationState>() {
        @Override
        public NegotiationState createFromParcel(Parcel parcel) {
            // Any value outside 0 to 1 throws ArrayIndexOutOfBoundsException instead of giving a
            // default.
            return values()[parcel.readInt()];
        }

        @Override
        public NegotiationState[] newArray(int size) {
            return new NegotiationState[size];
        }
    };

}
