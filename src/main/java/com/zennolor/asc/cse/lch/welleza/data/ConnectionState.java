/*
 * Connection states, carried across the binder as their ordinal.
 */
package com.zennolor.asc.cse.lch.welleza.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接続状態。Parcel には ordinal を格納します。
 */
public enum ConnectionState implements Parcelable {
    /**
     * 接続済み
     */
    CONNECTED,
    /**
     * 切断
     */
    DISCONNECTED,
    /**
     * クローズ
     */
    CLOSED;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so both ends must share this declaration order.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<ConnectionState> CREATOR
            = new Creator<ConnectionState>() {
        @Override
        public ConnectionState createFromParcel(Parcel parcel) {
            // Any value outside 0 to 2 throws ArrayIndexOutOfBoundsException instead of giving a
            // default.
            return values()[parcel.readInt()];
        }

        @Override
        public ConnectionState[] newArray(int size) {
            return new ConnectionState[size];
        }
    };

}
