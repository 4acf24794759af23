/*
 * Distinguishes two modes plus an UNKNOWN marker, each tied to a byte that is the only thing
 * written to or read from an Android Parcel. fromCode resolves incoming bytes and returns UNKNOWN
 * when nothing matches.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

public enum VoiceInteractionModeType implements Parcelable {

    NAVI_MODE((byte) 0x00),
    SMARTPHONE_MODE((byte) 0x01),
    /**
     * Cast to byte, 0xFF is -1, so UNKNOWN round-trips through the parcel. Any byte from 0x02 to
     * 0xFE also decodes to UNKNOWN.
     */
    UNKNOWN((byte) 0xFF);

    private byte code;

    public static VoiceInteractionModeType fromCode(byte code) {
        for (VoiceInteractionModeType voiceInteractionModeType : VoiceInteractionModeType.values()) {
            if (voiceInteractionModeType.getCode() == code) {
                return voiceInteractionModeType;
            }
        }
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }

    VoiceInteractionModeType(byte code) {
        this.code = code;
    }

    public static final Creator<VoiceInteractionModeType> CREATOR = new Creator<VoiceInteractionModeType>() {
        @Override
        public VoiceInteractionModeType createFromParcel(Parcel in) {
            return VoiceInteractionModeType.fromCode(in.readByte());
        }

        @Override
        public VoiceInteractionModeType[] newArray(int size) {
            return new VoiceInteractionModeType[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only a byte and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.getCode());
    }

}
