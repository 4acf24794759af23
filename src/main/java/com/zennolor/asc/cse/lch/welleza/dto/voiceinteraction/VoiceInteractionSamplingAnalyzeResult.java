/*
 * Encodes a sampling-analysis outcome as one of five constants with byte codes 0x00 to 0x04, and
 * passes it through an Android Parcel as a single byte. fromCode decodes, writeToParcel encodes,
 * and unmatched bytes fall back to the first constant.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

public enum VoiceInteractionSamplingAnalyzeResult implements Parcelable {

    SA_RESULT_NG_LOUD((byte) 0x00),
    SA_RESULT_NG_OTHER((byte) 0x01),
    SA_RESULT_NG_SIRENT((byte) 0x02),
    SA_RESULT_OK_16KHZ((byte) 0x03),
    SA_RESULT_OK_8KHZ((byte) 0x04);

    private byte code;

    /**
     * A byte above 0x04, for example 0x07, returns SA_RESULT_NG_LOUD, the same constant as code
     * 0x00. An unknown code therefore reads as that result rather than raising an error.
     */
    public static VoiceInteractionSamplingAnalyzeResult fromCode(byte code) {
        for (VoiceInteractionSamplingAnalyzeResult voiceInteractionSamplingAnalyzeResult : VoiceInteractionSamplingAnalyzeResult.values()) {
            if (voiceInteractionSamplingAnalyzeResult.getCode() == code) {
                return voiceInteractionSamplingAnalyzeResult;
            }
        }
        return SA_RESULT_NG_LOUD;
    }

    public byte getCode() {
        return code;
    }

    VoiceInteractionSamplingAnalyzeResult(byte code) {
        this.code = code;
    }

    public static final Creator<VoiceInteractionSamplingAnalyzeResult> CREATOR = new Creator<VoiceInteractionSamplingAnalyzeResult>() {
        @Override
        public VoiceInteractionSamplingAnalyzeResult createFromParcel(Parcel in) {
            return VoiceInteractionSamplingAnalyzeResult.fromCode(in.readByte());
        }

        @Override
        public VoiceInteractionSamplingAnalyzeResult[] newArray(int size) {
            return new VoiceInteractionSamplingAnalyzeResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the code byte goes into the parcel, not the constant's name. Renaming a constant
        // leaves the parcel form unchanged, but changing a code alters what a given byte decodes
        // to.
        dest.writeByte(this.getCode());
    }

}
