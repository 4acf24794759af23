/*
 * Maps each audio source to a one-byte code and carries it across a Parcel as that single byte,
 * which fromCode turns back into a constant on the reading side. Codes 0x00 to 0x1F run in
 * sequence, SOURCE_CHANGING sits at 0x80, and UNKNOWN and INVALID share 0xFF.
 */
package com.zennolor.asc.cse.lch.welleza.dto.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

public enum AudioSource implements Parcelable {
	AUDIO_OFF((byte) 0x00), TV((byte) 0x01), DISC((byte) 0x02), CD((byte) 0x03),
	DVD((byte) 0x04), BLURAY((byte) 0x05), RADIO((byte) 0x06), FM((byte) 0x07),
	AM((byte) 0x08), TRANSPORTATION_INFORMATION((byte) 0x09),
	SD((byte) 0x0A), SD_AUDIO((byte) 0x0B), SD_VIDEO((byte) 0x0C),
	MEMORY_MUSIC((byte) 0x0D), HDD_MUSIC((byte) 0x0E),
	IPOD_USB((byte) 0x0F), IPOD((byte) 0x10), USB((byte) 0x11), VTR((byte) 0x12),
	CAMERA((byte) 0x13), HDMI((byte) 0x14), DRIVEPASS((byte) 0x15),
	HANDSFREE((byte) 0x16), BLUETOOTH_AUDIO((byte) 0x17), MP3_WMA((byte) 0x18),
	AUX((byte) 0x19), WALKMAN((byte) 0x1A), DRIVE_RECORDER((byte) 0x1B),
	RECORDER_LINK((byte) 0x1C), ANDROID_AUTO((byte) 0x1D), APPLE_CARPLAY((byte) 0x1E),
	INTERNET_VIDEO((byte) 0x1F), SOURCE_CHANGING((byte) 0x80),
	UNKNOWN((byte) 0xFF), INVALID((byte) 0xFF);

	/**
	 * Scans the constants in declaration order, so 0xFF matches UNKNOWN, which is declared before
	 * INVALID. Any code with no constant, such as 0x20, also gives UNKNOWN. The comparison is
	 * between bytes, so (byte) 0x80 matches as -128.
	 */
	public static AudioSource fromCode(byte code) {
		for (AudioSource v : AudioSource.values()) {
			if (v.getCode() == code) {
				return v;
			}
		}
		
		return UNKNOWN;
	}
	
	public byte getCode() {
		return code;
	}

	private byte code;
	
	private AudioSource(byte code) {
		this.code = code;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(getCode());
	}
	
	public static final Parcelable.Creator<AudioSource> CREATOR
		= new Parcelable.Creator<AudioSource>() {

		@Override
		public AudioSource createFromParcel(Parcel source) {
			return AudioSource.fromCode(source.readByte());
		}

		@Override
		public AudioSource[] newArray(int size) {
			return new AudioSource[size];
		}
		
	};
}
