/*
 * Classifies how a voice interaction ended, using codes that fall in the blocks 0x00-0x01,
 * 0x10-0x17, 0x20-0x24, 0x30-0x36 and 0x40-0x43, with gaps between them. A factor crosses an
 * Android Parcel as its single code byte, and CREATOR decodes it through fromCode, which maps any
 * byte outside these blocks to NG_NETWORK_ERROR.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

public enum VoiceInteractionTerminationFactor implements Parcelable {

    OK((byte) 0x00),
    NG_NOT_VOICE_INPUT((byte) 0x01),
    NG_TALKS_SERVER_BUSY((byte) 0x10),
    NG_OUT_OF_RANGE_OR_AIRPLANE_MODE((byte) 0x11),
    NG_NETWORK_ERROR((byte) 0x12),
    NG_RECG_SERVER_BUSY((byte) 0x13),
    NG_RECG_SERVER_CONNECTION_ERROR((byte) 0x14),
    NG_POI_SERVER_AUTH_ERROR((byte) 0x15),
    NG_POI_SERVER_CGI_ERROR((byte) 0x16),
    NG_POI_SERVER_CONNECTION_ERROR((byte) 0x17),
    NG_APPLICATION_PROCESSING((byte) 0x20),
    NG_APPLICATION_START_PROCESS_TIMEOUT((byte) 0x21),
    NG_APPLICATION_SUSPEND((byte) 0x22),
    NG_SCO_CONNECTION_ERROR((byte) 0x23),
    NG_VOICE_SYNTHESIS_LIBRARY_PROCESS((byte) 0x24),
    NG_GET_NAVI_INFO_RESPONSE((byte) 0x30),
    NG_GET_NAVI_INFO_RESPONSE_TIMEOUT((byte) 0x31),
    NG_COMPLETE_SEND_NAVI_ROUTE_INFO_NOTICE((byte) 0x32),
    NG_COMPLETE_SEND_NAVI_ROUTE_INFO_NOTICE_TIME_OUT((byte) 0x33),
    NG_GET_NAVI_STATE_RESPONCE((byte) 0x34),
    NG_GET_NAVI_STATE_RESPONCE_TIMEOUT((byte) 0x35),
    NG_CAR_NAVIGATION_VOICE_INTERACTION_EXCLUDED((byte) 0x36),
    NG_MIDDLE_RESPONSE_1((byte) 0x40),
    NG_MIDDLE_RESPONSE_TIME_OUT((byte) 0x41),
    NG_MIDDLE_RESPONSE_2((byte) 0x42),
    NG_MIDDLE_RUNTIME_ERROR((byte) 0x43);

    /**
     * Set only by the constructor. getCode, and therefore both the parcel form and the lookup,
     * rely on these values staying unique across constants.
     */
    private byte code;

    /**
     * A gap byte such as 0x18 or 0x25 returns NG_NETWORK_ERROR, the same constant as code 0x12, so
     * after decoding an unlisted code cannot be told apart from a real 0x12. Each call scans up to
     * all 26 constants.
     */
    public static VoiceInteractionTerminationFactor fromCode(byte code) {
        for (VoiceInteractionTerminationFactor voiceInteractionTerminationFactor : VoiceInteractionTerminationFactor.values()) {
            if (voiceInteractionTerminationFactor.getCode() == code) {
                return voiceInteractionTerminationFactor;
            }
        }
        return NG_NETWORK_ERROR;
    }

    public byte getCode() {
        return code;
    }

    VoiceInteractionTerminationFactor(byte code) {
        this.code = code;
    }

    /**
     * Reads one byte per factor, so it must consume exactly what writeToParcel wrote for the two
     * sides to stay paired.
     */
    public static final Creator<VoiceInteractionTerminationFactor> CREATOR = new Creator<VoiceInteractionTerminationFactor>() {
        @Override
        public VoiceInteractionTerminationFactor createFromParcel(Parcel in) {
            return VoiceInteractionTerminationFactor.fromCode(in.readByte());
        }

        @Override
        public VoiceInteractionTerminationFactor[] newArray(int size) {
            return new VoiceInteractionTerminationFactor[size];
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
