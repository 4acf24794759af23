/*
 * Holds version bytes, two feature flags and two protocol version numbers, and is built only from
 * a Parcel. The parcel holds the version array's length and its ints, then a flags long, then a
 * second long that is skipped on reading and written as 1. Last comes a length-prefixed int array
 * of protocol versions. writeToParcel and the Parcel constructor must keep this field order in
 * step.
 */
package com.zennolor.asc.cse.lch.welleza.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * バージョン情報と機能フラグを保持するDTOです。
 */
public class NaviVersion implements Parcelable {

    private int[] versionBytes;
    /**
     * Prints each element's low byte as two lowercase hex digits, so {1, 0x2A, 0x100} becomes
     * "012a00".
     */
    public String getVersionString() {
        StringBuilder buffer = new StringBuilder();
        for (int bt : versionBytes) {
            if ((bt & 0xff) < 0x10) {
                buffer.append('0');
            }
            buffer.append(Integer.toHexString(bt & 0xff));
        }
        return buffer.toString();
    }

    private boolean autoSendSupported;
    private boolean targetListSupported;
    private boolean needWaitBeforeConnect;
    private int cocoicoProtocolVersion;
    private int drivepassProtocolVersion;

    public NaviVersion(Parcel source) {
        int length = source.readInt();
        versionBytes = new int[length];
        source.readIntArray(versionBytes);
        // Bit 0 is autoSendSupported and bit 1 is targetListSupported, so a flags value of 3 sets
        // both.
        long flags1 = source.readLong();
        // Read only to keep the parcel position aligned with the long that writeToParcel writes.
        source.readLong();
        autoSendSupported = (flags1 & 1L) != 0L;
        targetListSupported = (flags1 & 2L) != 0L;
        int dppVersionLength = source.readInt();
        int[] temp = new int[dppVersionLength];
        source.readIntArray(temp);
        // Missing entries default to −1. A one-element array sets only cocoicoProtocolVersion.
        cocoicoProtocolVersion = (dppVersionLength >= 1 ? temp[0] : -1);
        drivepassProtocolVersion = (dppVersionLength >= 2 ? temp[1] : -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        String result = "";
        result += ("(" + getClass().getSimpleName() + " : version = " + getVersionString());
        result += (", autoSendSupported = " + autoSendSupported);
        result += (", needWaitBeforeConnect = " + needWaitBeforeConnect);
        result += (", targetListSupported = " + targetListSupported);
        result += (", cocoicoProtcolVersion = " + cocoicoProtocolVersion);
        result += (", drivepassProtcolVersion = " + drivepassProtocolVersion + ")");
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionBytes.length);
        dest.writeIntArray(versionBytes);
        dest.writeLong((autoSendSupported ? 1L : 0L) | (targetListSupported ? 2L : 0L));
        // The reader discards this long, but it must still be written so the fields that follow
        // line up.
        dest.writeLong(1L);
        int[] temp = new int[2];
        temp[0] = cocoicoProtocolVersion;
        temp[1] = drivepassProtocolVersion;
        // Exactly two entries are written, so a reader of this parcel gets both protocol versions.
        dest.writeInt(2);
        dest.writeIntArray(temp);
    }

    public static final Parcelable.Creator<NaviVersion> CREATOR = new Parcelable.Creator<NaviVersion>() {
        @Override
        public NaviVersion createFromParcel(Parcel source) {
            return new NaviVersion(source);
        }

        @Override
        public NaviVersion[] newArray(int size) {
            return new NaviVersion[size];
        }
    };
}
