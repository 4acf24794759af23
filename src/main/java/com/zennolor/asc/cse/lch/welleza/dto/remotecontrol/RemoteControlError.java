/*
 * Maps remote-control error kinds to one-byte codes and parcels each kind as that single byte,
 * which fromCode reads back.
 */
package com.zennolor.asc.cse.lch.welleza.dto.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

public enum RemoteControlError implements Parcelable {
	SOURSE_CHANGE_FAILED((byte) 0x5f), NO_RESPONSE((byte) 0x5e), UNKNOWN((byte) 0xfd);
	
	/**
	 * Matches by byte value, so 0x5f and 0x5e compare as 95 and 94, while 0xfd compares as -3. Any
	 * unmatched code, including zero, yields UNKNOWN, the same as 0xfd itself.
	 */
	public static RemoteControlError fromCode(byte code) {
		for (RemoteControlError v : RemoteControlError.values()) {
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

	private RemoteControlError(byte code) {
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
	
	public static final Parcelable.Creator<RemoteControlError> CREATOR
		= new Parcelable.Creator<RemoteControlError>() {

		@Override
		public RemoteControlError createFromParcel(Parcel source) {
			return RemoteControlError.fromCode(source.readByte());
		}

		@Override
		public RemoteControlError[] newArray(int size) {
			return new RemoteControlError[size];
		}
	};
}
