/*
 * Names fifteen voice-interaction events with consecutive byte codes 0x00 through 0x0E and moves
 * each through an Android Parcel as one byte. createFromParcel decodes with fromCode, which
 * inverts getCode for every listed constant, and writeToParcel encodes with getCode.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

public enum VoiceInteractionEvent implements Parcelable {

    OPEN_DONE((byte) 0x00),
    CLOSE_DONE((byte) 0x01),
    STOP((byte) 0x02),
    STOP_DONE((byte) 0x03),
    SCENARIO((byte) 0x04),
    ABORT((byte) 0x05),
    SR_LISTEN((byte) 0x06),
    SR_START((byte) 0x07),
    SR_STOP((byte) 0x08),
    SR_DONE((byte) 0x09),
    SR_LEVEL((byte) 0x0A),
    TS_START((byte) 0x0B),
    TS_DONE((byte) 0x0C),
    SP_START((byte) 0x0D),
    SP_DONE((byte) 0x0E);

    private byte code;

    /**
     * A byte outside 0x00..0x0E, for example 0x0F, returns OPEN_DONE. After decoding, such a byte
     * cannot be told apart from a real OPEN_DONE.
     */
    public static VoiceInteractionEvent fromCode(byte code) {
        for (VoiceInteractionEvent voiceInteractionEvent : VoiceInteractionEvent.values()) {
            if (voiceInteractionEvent.getCode() == code) {
                return voiceInteractionEvent;
            }
        }
        return OPEN_DONE;
    }

    public byte getCode() {
        return code;
    }

    VoiceInteractionEvent(byte code) {
        this.code = code;
    }

    public static final Creator<VoiceInteractionEvent> CREATOR = new Creator<VoiceInteractionEvent>() {
        @Override
        public VoiceInteractionEvent createFromParcel(Parcel in) {
            return VoiceInteractionEvent.fromCode(in.readByte());
        }

        @Override
        public VoiceInteractionEvent[] newArray(int size) {
            return new VoiceInteractionEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one byte, and CREATOR reads exactly one, so the two must stay in step
        // with the rest of the enclosing parcel.
        dest.writeByte(this.getCode());
    }

}
