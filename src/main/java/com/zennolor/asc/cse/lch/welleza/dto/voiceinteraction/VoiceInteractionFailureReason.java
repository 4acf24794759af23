/*
 * Holds a single failure reason, NONE with code 0x00, and passes it through an Android Parcel as
 * one byte. Because fromCode falls back to NONE, every byte that CREATOR reads decodes to NONE.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

public enum VoiceInteractionFailureReason implements Parcelable {

    NONE((byte) 0x00);

    private byte code;

    /**
     * With only one constant, both the match and the fallback return NONE. If a second constant
     * were added, the loop would select by code, and unlisted bytes would still yield NONE.
     */
    public static VoiceInteractionFailureReason fromCode(byte code) {
        for (VoiceInteractionFailureReason voiceInteractionFailureReason : VoiceInteractionFailureReason.values()) {
            if (voiceInteractionFailureReason.getCode() == code) {
                return voiceInteractionFailureReason;
            }
        }
        return NONE;
    }

    public byte getCode() {
        return code;
    }

    VoiceInteractionFailureReason(byte code) {
        this.code = code;
    }

    public static final Creator<VoiceInteractionFailureReason> CREATOR = new Creator<VoiceInteractionFailureReason>() {
        @Override
        public VoiceInteractionFailureReason createFromParcel(Parcel in) {
            return VoiceInteractionFailureReason.fromCode(in.readByte());
        }

        @Override
        public VoiceInteractionFailureReason[] newArray(int size) {
            return new VoiceInteractionFailureReason[size];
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
