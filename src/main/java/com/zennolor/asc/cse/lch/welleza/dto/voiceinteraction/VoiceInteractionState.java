/*
 * Models four states with codes 0x00 to 0x03 and sends a state through an Android Parcel as its
 * code byte, which fromCode decodes again on the reading side.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

public enum VoiceInteractionState implements Parcelable {

    IDLE((byte) 0x00),
    RECOGNIZING((byte) 0x01),
    RECOGNIZED((byte) 0x02),
    ANALYZED((byte) 0x03);

    private byte code;

    /**
     * Returns IDLE for any unlisted byte, such as 0x04, so after decoding such a byte is
     * indistinguishable from a real 0x00.
     */
    public static VoiceInteractionState fromCode(byte code) {
        for (VoiceInteractionState voiceInteractionState : VoiceInteractionState.values()) {
            if (voiceInteractionState.getCode() == code) {
                return voiceInteractionState;
            }
        }
        return IDLE;
    }

    public byte getCode() {
        return code;
    }

    VoiceInteractionState(byte code) {
        this.code = code;
    }

    /**
     * newArray must return an array of exactly the requested size so that Parcel can fill typed
     * arrays.
     */
    public static final Creator<VoiceInteractionState> CREATOR = new Creator<VoiceInteractionState>() {
        @Override
        public VoiceInteractionState createFromParcel(Parcel in) {
            return VoiceInteractionState.fromCode(in.readByte());
        }

        @Override
        public VoiceInteractionState[] newArray(int size) {
            return new VoiceInteractionState[size];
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
