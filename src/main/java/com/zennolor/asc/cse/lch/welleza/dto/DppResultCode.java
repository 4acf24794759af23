/*
 * Maps each result code to a single byte and back, and is parcelled as that one byte. Bytes that
 * match no code are read as NG_ERROR_UNKNOWN.
 */
package com.zennolor.asc.cse.lch.welleza.dto;

import android.os.Parcel;
import android.os.Parcelable;

public enum DppResultCode implements Parcelable {

    OK((byte) 0x00),
    NG_ERROR_FORMAT((byte) 0x01),
    NG_ERROR_UNDEFINDED((byte) 0x02),
    NG_ERROR_UNKNOWN((byte) 0xFF);

    private byte code;

    /**
     * Scans the constants in order. An unlisted byte such as 0x05 falls through to
     * NG_ERROR_UNKNOWN, which is also what 0xFF itself maps to.
     */
    public static DppResultCode fromCode(byte code) {
        for (DppResultCode item : values()) {
            if (item.getCode() == code) return item;
        }
        return NG_ERROR_UNKNOWN;
    }

    private DppResultCode(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(getCode());
    }

    public static final Parcelable.Creator<DppResultCode> CREATOR = new Parcelable.Creator<DppResultCode>() {
        @Override
        public DppResultCode createFromParcel(Parcel source) {
            // Reads the byte that writeToParcel wrote, so a parcelled constant comes back as the
            // same constant.
            return fromCode(source.readByte());
        }

        @Override
        public DppResultCode[] newArray(int size) {
            return new DppResultCode[size];
        }
    };
}
