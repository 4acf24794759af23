/*
 * File transfer error kinds, carried across the binder as their ordinal.
 */
package com.zennolor.asc.cse.lch.welleza.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ファイル転送エラーの種類。Parcel には ordinal を格納します。
 */
public enum TransferErrorCode implements Parcelable {
    /**
     * 不明
     */
    UNKNOWN,
    /**
     * こちら側からのキャンセル
     */
    CANCELED_FROM_LOCAL,
    /**
     * 接続相手からのキャンセル
     */
    CANCELED_FROM_REMOTE,
    /**
     * NOTITLE TOC が見つからない
     */
    NO_NOTITLE_TOC_FOUND,
    /**
     * NOTITLE TOC が作成できない
     */
    NOTITLE_TOC_NOT_CREATABLE,
    /**
     * 受信準備ができていない
     */
    NOT_READY_TO_RECEIVE;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so inserting or reordering constants shifts what the other
        // end reads.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<TransferErrorCode> CREATOR
            = new Creator<TransferErrorCode>() {
        @Override
        public TransferErrorCode createFromParcel(Parcel parcel) {
            // Any value outside 0 to 5 throws ArrayIndexOutOfBoundsException instead of giving a
            // default.
            return values()[parcel.readInt()];
        }

        @Override
        public TransferErrorCode[] newArray(int size) {
            return new TransferErrorCode[size];
        }
    };

}
