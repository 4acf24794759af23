/*
 * Maps remote-control actions to one-byte codes and parcels each action as that single byte, which
 * fromCode decodes again.
 */
package com.zennolor.asc.cse.lch.welleza.dto.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

public enum RemoteAction implements Parcelable {
	VOLUME_UP((byte) 0x00), VOLUME_DOWN((byte) 0x01), MUTE((byte) 0x02), TRACK_UP((byte) 0x03),
	TRACK_DOWN((byte) 0x04), CHANGE_SOURSE((byte) 0x05), AUDIO((byte) 0x06),
	CURRENT_LOCATION((byte) 0x07), UNKNOWN((byte) 0xff);

	/**
	 * A code that no constant matches falls back to VOLUME_UP, the same result as code 0x00;
	 * UNKNOWN comes back only for 0xff. All declared codes are distinct, so a parcel round trip
	 * keeps every constant.
	 */
	public static RemoteAction fromCode(byte code) {
		for (RemoteAction v : RemoteAction.values()) {
			if (v.getCode() == code) {
				return v;
			}
		}
		
		return VOLUME_UP;
	}
	
	public byte getCode() {
		return code;
	}

	private byte code;
	
	private RemoteAction(byte code) {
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
	
	public static final Parcelable.Creator<RemoteAction> CREATOR
		= new Parcelable.Creator<RemoteAction>() {

		@Override
		public RemoteAction createFromParcel(Parcel source) {
			return RemoteAction.fromCode(source.readByte());
		}

		@Override
		public RemoteAction[] newArray(int size) {
			return new RemoteAction[size];
		}
		
	};
}
