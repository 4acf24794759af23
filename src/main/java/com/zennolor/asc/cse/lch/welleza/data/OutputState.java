/*
 * Lists output states (stop, output, unsupported), each with a protocol byte code. fromCode maps a
 * byte to its constant, falling back to UNKNOWN. Parceling stores the ordinal rather than the
 * code, and for UNKNOWN these differ: code 0xFF, ordinal 2.
 */
package com.zennolor.asc.cse.lch.welleza.data;

import android.os.Parcel;
import android.os.Parcelable;

public enum  OutputState implements Parcelable {
    /**
     * 出力を止める
     */
    STOP((byte) 0x00),
    /**
     * 出力
     */
    OUTPUT((byte) 0x01),
    /**
     * 対応外
     */
    UNKNOWN((byte)0xFF);

    private byte code;

    public static OutputState fromCode(final byte code) {

        // Scans in declared order. For example, 0x00 returns STOP, and 0x7F matches nothing, so
        // UNKNOWN is returned.
        OutputState[] values = values();
        for (OutputState value : values) {
            if (code == value.getCode()) {
                return value;
            } else {
                continue;
            }
        }
        return UNKNOWN;
    }

    public byte getCode(){
        return code;
    }

    OutputState(final byte code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator<OutputState> CREATOR
            = new Creator<OutputState>() {
        @Override
        public OutputState createFromParcel(Parcel parcel) {
            // Reads back the ordinal. An int outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            return values()[parcel.readInt()];
        }

        @Override
        public OutputState[] newArray(int size) {
            return new OutputState[size];
        }
    };

}
