/*
 * Enumerates known application names, each tied to a one-byte code, with UNKNOWN (code -1) as the
 * fallback. Instances are parcelled as their code byte and rebuilt through fromCode.
 */
package com.zennolor.asc.cse.lch.welleza.dto;

import android.os.Parcel;
import android.os.Parcelable;

// エンティティ名
// アプリ名

public enum DppAppName implements Parcelable {
	// マジックナンバー
	COCOICO((byte)0x00),
	DRIVE_PASS((byte)0x01),
	YAHOO_NEWS((byte)0x02),
	TITLE_FINGER((byte)0x03),
	MUSIC_PLAYER((byte)0x04),
	VIDEO_PLAYER((byte)0x05),
	LETS_DOGA((byte)0x06),
	FB_CONNECT((byte)0x07),
	VOICE_INTERACTION((byte)0x08),
	REMOTE_CONTROLLER((byte)0x09),
	MID_PF_REMOTE_CONTROLLER((byte)0x0A),
	UNKNOWN((byte)-1);					// 未知の識別値
	
	// メンバー変数
	private byte code;					// コード値
	
	// return:非null
	public static DppAppName fromCode(byte code){
		// Does a linear search over all constants. A byte of -1 matches UNKNOWN directly, and any
		// unlisted code also falls back to UNKNOWN.
		for(DppAppName name : DppAppName.values()){
			if(name.getCode() == code){
				return name;
			}
		}
		return UNKNOWN;
	}
	
	// Getter
	public byte getCode(){
		return code;
	}
	
	// コンストラクタ
	private DppAppName(byte code){
		this.code = code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes one byte, which createFromParcel decodes with fromCode, so unknown bytes come
		// back as UNKNOWN.
		dest.writeByte(this.getCode());
	}

	public static final Parcelable.Creator<DppAppName> CREATOR
			= new Parcelable.Creator<DppAppName>() {
		@Override
		public DppAppName createFromParcel(Parcel source) {
			return DppAppName.fromCode(source.readByte());
		}

		@Override
		public DppAppName[] newArray(int size) {
			return new DppAppName[size];
		}
	};
	
}
