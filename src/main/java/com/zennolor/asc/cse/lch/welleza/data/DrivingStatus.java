/*
 * Lists the vehicle's driving states, each tied to a protocol byte code. fromCode maps a received
 * byte back to a constant and falls back to UNKNOWN. Parceling stores the ordinal, not the code.
 * So DRIVING is code 0x01 and ordinal 1, while UNKNOWN is code 0xFF but ordinal 2.
 */
package com.zennolor.asc.cse.lch.welleza.data;

import android.os.Parcel;
import android.os.Parcelable;

public enum DrivingStatus implements Parcelable {

    /**
     * 停止中
     */
    STOPPING((byte) 0x00),
    /**
     * 走行中
     */
    DRIVING((byte) 0x01),
    /**
     * 不明
     */
    UNKNOWN((byte) 0xFF);

    private byte code;

    /**
     * @param code 指定したバイト値に対応した{@link DrivingStatus}を取得します。
     */
    public static DrivingStatus fromCode(final byte code) {

        // Scans the constants in declared order. For example, 0x01 returns DRIVING, 0xFF (byte -1)
        // matches UNKNOWN, and 0x05 matches nothing and ends at the UNKNOWN fallback.
        DrivingStatus[] values = values();
        for (DrivingStatus value : values) {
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

    DrivingStatus(final byte code) {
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

    public static final Creator<DrivingStatus> CREATOR
            = new Creator<DrivingStatus>() {
        @Override
        public DrivingStatus createFromParcel(Parcel parcel) {
            // Indexes by the ordinal that writeToParcel wrote, so the constants must keep their
            // order on both sides. A value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            return values()[parcel.readInt()];
        }

        @Override
        public DrivingStatus[] newArray(int size) {
            return new DrivingStatus[size];
        }
    };

}
