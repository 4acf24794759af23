/*
 * Lists key types with byte codes 0x70 to 0x73, plus UNKNOWN at 0xFF. Unlike the other state enums
 * here, it has no lookup from a code, and it is parcelled by ordinal only.
 */
package com.zennolor.asc.cse.lch.welleza.data;

import android.os.Parcel;
import android.os.Parcelable;

public enum KeyType implements Parcelable {
    MENU((byte)0x70),
    BACK((byte)0x71),
    TRACK_UP((byte)0x72),
    TRACK_DOWN((byte)0x73),
    /**
     * 不明
     */
    UNKNOWN((byte)0xFF);

    private byte code;

    KeyType(byte code) {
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
    public static final Creator<KeyType> CREATOR
            = new Creator<KeyType>() {
        @Override
        public KeyType createFromParcel(Parcel parcel) {
            // The ordinal is used as an index into values(). Any int outside 0 to 4, negative ones
            // included, is caught and returns UNKNOWN instead of throwing.
            try{
                return values()[parcel.readInt()];
            }catch(ArrayIndexOutOfBoundsException e){
                return UNKNOWN;
            }
        }

        @Override
        public KeyType[] newArray(int size) {
            return new KeyType[size];
        }
    };
}
