/*
 * Enumerates activity lifecycle states as one-byte codes 0 to 6, with UNKNOWN (code -1) for
 * anything else. Parcelling writes just the code byte, and CREATOR decodes it through fromCode.
 */
package com.zennolor.asc.cse.lch.welleza.dto;

import android.os.Parcel;
import android.os.Parcelable;

// エンティティ名
// アプリケーションステータス

public enum DppAppState implements Parcelable {
	// マジックナンバー
	ACTIVITY_ONCREATE((byte)0x00),				// アクティビティクリエイト
	ACTIVITY_ONSTAATE((byte)0x01),				// アクティビティスタート
	ACTIVITY_ONRESUME((byte)0x02),				// アクティビティレジューム
	ACTIVITY_ONPAUSE((byte)0x03),				// アクティビティポーズ
	ACTIVITY_ONSTOP((byte)0x04),				// アクティビティストップ
	ACTIVITY_ONDESTROY((byte)0x05),				// アクティビティデストロイ
	ACTIVITY_ONRESTART((byte)0x06),				// アクティビティリスタート
	UNKNOWN((byte)-1);							// 未知の識別値
	
	// メンバー変数
	private byte code;							// コード値
	
	// return:非null
	public static DppAppState fromCode(byte code){
		// Checks each constant in declaration order. For example, 0x04 yields ACTIVITY_ONSTOP,
		// while 0x07 matches nothing and yields UNKNOWN.
		for(DppAppState state : DppAppState.values()){
			if(state.getCode() == code){
				return state;
			}
		}
		return UNKNOWN;
	}
	
	// Getter
	public byte getCode(){
		return code;
	}
	
	// コンストラクタ
	private DppAppState(byte code){
		this.code = code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The single byte written here is the whole parcelled form of the state.
		dest.writeByte(this.getCode());
	}

	public static final Parcelable.Creator<DppAppState> CREATOR
			= new Parcelable.Creator<DppAppState>() {
		@Override
		public DppAppState createFromParcel(Parcel source) {
			return DppAppState.fromCode(source.readByte());
		}

		@Override
		public DppAppState[] newArray(int size) {
			return new DppAppState[size];
		}
	};

}
