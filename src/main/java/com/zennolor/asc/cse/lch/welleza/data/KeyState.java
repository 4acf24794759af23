/*
 * Lists key press states (on, off, long press) with protocol byte codes, plus UNKNOWN. fromCode
 * converts a byte to a constant, falling back to UNKNOWN. Parceling stores the ordinal instead, so
 * LONG has code 0x02 and ordinal 2, but UNKNOWN has code 0xFF and ordinal 3.
 */
package com.zennolor.asc.cse.lch.welleza.data;

import android.os.Parcel;
import android.os.Parcelable;

public enum KeyState implements Parcelable {
    /**
     * キーオン
     */
    ON((byte) 0x00),
    /**
     * キーオフ
     */
    OFF((byte) 0x01),
    /**
     * 長押し
     */
    LONG((byte) 0x02),
    /**
     * 不明
     */
    UNKNOWN((byte) 0xFF);

    private byte code;

    /**
     * @param code 指定したバイト値に対応した{@link KeyState}を取得します。
     */
    public static KeyState fromCode(final byte code) {

        // Scans in declared order. For example, 0x02 gives LONG, and 0x03 matches no constant, so
        // the UNKNOWN fallback is returned.
        KeyState[] values = values();
        for (KeyState value : values) {
            if (code == value.getCode()) {
                return value;
            } else {
                continue;
            }
        }
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }

    KeyState(final byte code) {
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

    public static final Creator<KeyState> CREATOR
            = new Creator<KeyState>() {
        @Override
        public KeyState createFromParcel(Parcel parcel) {
            // Expects the ordinal from writeToParcel. A value outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            return values()[parcel.readInt()];
        }

        @Override
        public KeyState[] newArray(int size) {
            return new KeyState[size];
        }
    };

}
