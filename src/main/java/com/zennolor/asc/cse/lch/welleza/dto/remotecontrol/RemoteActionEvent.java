/*
 * Encodes the three stages PRESS_START, PRESSING and RELEASE as byte codes 0x01 to 0x03 and
 * parcels each stage as that one byte.
 */
package com.zennolor.asc.cse.lch.welleza.dto.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

public enum RemoteActionEvent implements Parcelable {
	PRESS_START((byte) 0x01), PRESSING((byte) 0x02), RELEASE((byte) 0x03);

	/**
	 * No constant uses 0x00, so a zero byte, like any other unmatched code, decodes as RELEASE.
	 * PRESS_START and PRESSING come back only for exactly 0x01 and 0x02.
	 */
	public static RemoteActionEvent fromCode(byte code) {
		for (RemoteActionEvent v : RemoteActionEvent.values()) {
			if (v.getCode() == code) {
				return v;
			}
		}
		
		return RELEASE;
	}
	
	public byte getCode() {
		return code;
	}

	private byte code;
	
	private RemoteActionEvent(byte code) {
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
	
	public static final Parcelable.Creator<RemoteActionEvent> CREATOR
		= new Parcelable.Creator<RemoteActionEvent>() {

		@Override
		public RemoteActionEvent createFromParcel(Parcel source) {
			return RemoteActionEvent.fromCode(source.readByte());
		}

		@Override
		public RemoteActionEvent[] newArray(int size) {
			return new RemoteActionEvent[size];
		}
		
	};
}
