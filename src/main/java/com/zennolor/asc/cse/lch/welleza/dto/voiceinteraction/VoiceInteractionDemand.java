/*
 * Maps a one-byte code to one of two demand values and back, and carries the value through an
 * Android Parcel as that single byte. writeToParcel emits getCode(), and CREATOR reads the byte
 * back through fromCode, so the writer and the reader must agree on the codes listed here.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

public enum VoiceInteractionDemand implements Parcelable {

    INPUT((byte) 0x00),
    OUTPUT((byte) 0x01);

    private byte code;

    /**
     * Scans values() for a matching code. Any byte other than 0x00 or 0x01, such as 0x05, yields
     * INPUT rather than an error.
     */
    public static VoiceInteractionDemand fromCode(byte code) {
        for (VoiceInteractionDemand voiceInteractionDemand : VoiceInteractionDemand.values()) {
            if (voiceInteractionDemand.getCode() == code) {
                return voiceInteractionDemand;
            }
        }
        return INPUT;
    }

    public byte getCode() {
        return code;
    }

    VoiceInteractionDemand(byte code) {
        this.code = code;
    }

    public static final Creator<VoiceInteractionDemand> CREATOR = new Creator<VoiceInteractionDemand>() {
        @Override
        public VoiceInteractionDemand createFromParcel(Parcel in) {
            return VoiceInteractionDemand.fromCode(in.readByte());
        }

        @Override
        public VoiceInteractionDemand[] newArray(int size) {
            return new VoiceInteractionDemand[size];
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
