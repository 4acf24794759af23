/*
 * Connection failure reasons, carried across the binder as their ordinal.
 */
package com.zennolor.asc.cse.lch.welleza.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接続エラーの詳細。Parcel には ordinal を格納します。
 */
public enum ConnectionErrorCode implements Parcelable {
    /**
     * 非対応機器のため接続失敗
     */
    CONNECTING_FAILED_NOT_SUPPORTED_DEVICE,
    /**
     * 互換バージョンエラーのため接続失敗
     */
    CONNECTING_FAILED_COMPATIBILITY_VERSION_ERROR;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so both ends must declare the constants in the same order;
        // reordering or inserting one changes what is read.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<ConnectionErrorCode> CREATOR
            = new Creator<ConnectionErrorCode>() {
        @Override
        public ConnectionErrorCode createFromParcel(Parcel parcel) {
            // Any value outside 0 to 1 throws ArrayIndexOutOfBoundsException instead of giving a
            // default.
            return values()[parcel.readInt()];
        }

        @Override
        public ConnectionErrorCode[] newArray(int size) {
            return new ConnectionErrorCode[size];
        }
    };

}
