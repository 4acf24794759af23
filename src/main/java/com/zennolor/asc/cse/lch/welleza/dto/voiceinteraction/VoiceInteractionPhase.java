/*
 * Lists six phases, from START to SCENARIO_END, each with a byte code, and writes a phase to an
 * Android Parcel as that byte. Reading goes back through fromCode, so the codes here form the
 * shared contract between writer and reader.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

public enum VoiceInteractionPhase implements Parcelable {

    START((byte) 0x00),
    POI_SEARCHING((byte) 0x01),
    POI_SEARCH_FINISHED((byte) 0x02),
    ROUTE_CONFIRMING((byte) 0x03),
    ROUTE_DETERMINING((byte) 0x04),
    SCENARIO_END((byte) 0x05);

    private byte code;

    /**
     * Unlisted bytes such as 0x06 decode to START, which is the same result as a genuine 0x00.
     */
    public static VoiceInteractionPhase fromCode(byte code) {
        for (VoiceInteractionPhase voiceInteractionPhase : VoiceInteractionPhase.values()) {
            if (voiceInteractionPhase.getCode() == code) {
                return voiceInteractionPhase;
            }
        }
        return START;
    }

    public byte getCode() {
        return code;
    }

    VoiceInteractionPhase(byte code) {
        this.code = code;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild the value, so it must stay public
     * and static.
     */
    public static final Creator<VoiceInteractionPhase> CREATOR = new Creator<VoiceInteractionPhase>() {
        @Override
        public VoiceInteractionPhase createFromParcel(Parcel in) {
            return VoiceInteractionPhase.fromCode(in.readByte());
        }

        @Override
        public VoiceInteractionPhase[] newArray(int size) {
            return new VoiceInteractionPhase[size];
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
