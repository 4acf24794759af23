/*
 * Enumerates error reasons keyed by a single byte and carries each one across an Android Parcel as
 * that byte alone. fromCode turns an incoming byte into a constant and falls back to OTHER_ERROR,
 * and writeToParcel writes the matching code back out.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

public enum VoiceInteractionErrorReason implements Parcelable {

    SERVER_BUSY((byte) 0x02),
    OUTSIDE_RANGE((byte) 0x03),
    OTHER_NETWORK_ERROR((byte) 0x04),
    LIBRARY_FATAL_ERROR((byte) 0x05),
    NO_RESPONSE((byte) 0x07),
    /**
     * In Java's signed byte, (byte) 0xFF is -1, so a parcel byte read as -1 matches this constant
     * through ==.
     */
    OTHER_ERROR((byte) 0xFF);

    private byte code;

    /**
     * Codes 0x00, 0x01 and 0x06 have no constant here. Like any other unlisted byte, they come
     * back as OTHER_ERROR.
     */
    public static VoiceInteractionErrorReason fromCode(byte code) {
        for (VoiceInteractionErrorReason voiceInteractionErrorReason : VoiceInteractionErrorReason.values()) {
            if (voiceInteractionErrorReason.getCode() == code) {
                return voiceInteractionErrorReason;
            }
        }
        return OTHER_ERROR;
    }

    public byte getCode() {
        return code;
    }

    VoiceInteractionErrorReason(byte code) {
        this.code = code;
    }

    public static final Creator<VoiceInteractionErrorReason> CREATOR = new Creator<VoiceInteractionErrorReason>() {
        @Override
        public VoiceInteractionErrorReason createFromParcel(Parcel in) {
            return VoiceInteractionErrorReason.fromCode(in.readByte());
        }

        @Override
        public VoiceInteractionErrorReason[] newArray(int size) {
            return new VoiceInteractionErrorReason[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.getCode());
    }

}
