/*
 * Names the two point kinds and maps each one to a one-byte code, which is used in the serialized
 * point blob and in parcels.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

public enum PointModelType implements Parcelable {

    DESTINATION((byte)0x00),
    TRANSITION((byte)0x01);

    public static final Parcelable.Creator<PointModelType> CREATOR = new Parcelable.Creator<PointModelType>() {
        @Override
        public PointModelType createFromParcel(Parcel in) {
            return fromCode(in.readByte());
        }

        @Override
        public PointModelType[] newArray(int size) {
            return new PointModelType[size];
        }
    };

    /**
     * Scans the values in order; any code that matches none of them returns DESTINATION, so
     * decoding never yields null.
     */
    public static PointModelType fromCode(byte code) {
        for (PointModelType v : values()) {
            if (code == v.getCode()) {
                return v;
            }
        }

        return DESTINATION;
    }

    private byte code;

    public byte getCode() {
        return code;
    }

    PointModelType(byte code) {
        this.code =  code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes only the code byte, which CREATOR turns back into a kind through fromCode.
        out.writeByte(getCode());
    }

}
