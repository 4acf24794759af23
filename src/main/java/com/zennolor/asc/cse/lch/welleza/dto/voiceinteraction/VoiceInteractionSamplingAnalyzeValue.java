/*
 * Represents a sampling value as one of three byte-coded constants, with SA_UNKNOWN as the
 * catch-all, and carries it through an Android Parcel as one byte. CREATOR decodes through
 * fromCode, and writeToParcel encodes through getCode.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

public enum VoiceInteractionSamplingAnalyzeValue implements Parcelable {

    SA_16KHZ((byte) 0x00),
    SA_8KHZ((byte) 0x01),
    SA_UNKNOWN((byte) 0x02);

    private byte code;

    /**
     * Matches by code in declaration order, and because the codes are distinct, at most one
     * constant can match. Any byte above 0x02, such as 0x03, lands on SA_UNKNOWN, which is also
     * what 0x02 itself decodes to.
     */
    public static VoiceInteractionSamplingAnalyzeValue fromCode(byte code) {
        for (VoiceInteractionSamplingAnalyzeValue voiceInteractionSamplingAnalyzeValue : VoiceInteractionSamplingAnalyzeValue.values()) {
            if (voiceInteractionSamplingAnalyzeValue.getCode() == code) {
                return voiceInteractionSamplingAnalyzeValue;
            }
        }
        return SA_UNKNOWN;
    }

    public byte getCode() {
        return code;
    }

    VoiceInteractionSamplingAnalyzeValue(byte code) {
        this.code = code;
    }

    public static final Creator<VoiceInteractionSamplingAnalyzeValue> CREATOR = new Creator<VoiceInteractionSamplingAnalyzeValue>() {
        @Override
        public VoiceInteractionSamplingAnalyzeValue createFromParcel(Parcel in) {
            return VoiceInteractionSamplingAnalyzeValue.fromCode(in.readByte());
        }

        @Override
        public VoiceInteractionSamplingAnalyzeValue[] newArray(int size) {
            return new VoiceInteractionSamplingAnalyzeValue[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero indicates that the parcelled form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.getCode());
    }

}
