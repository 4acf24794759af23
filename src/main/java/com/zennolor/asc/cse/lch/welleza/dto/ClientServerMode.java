/*
 * Enumerates the service's operating mode, each mode carrying a one-byte code. It is parcelled as
 * that single byte and rebuilt with fromCode.
 */
package com.zennolor.asc.cse.lch.welleza.dto;

import android.os.Parcel;
import android.os.Parcelable;

// エンティティ名
// サービス動作モード

public enum ClientServerMode implements Parcelable {
	// マジックナンバー
	NOT_SELECTED((byte)0x00),					// 未選択
	CLIENT((byte)0x01),							// クライアントモード
	SERVER((byte)0x02);							// サーバーモード
	
	// メンバー変数
	private byte code;							// コード値
	
	/**
	 * Does a linear search over all modes. Any code with no match becomes NOT_SELECTED, so
	 * decoding always returns a non-null mode.
	 */
	public static ClientServerMode fromCode(byte code){
		for(ClientServerMode mode : ClientServerMode.values()){
			if(mode.getCode() == code){
				return mode;
			}
		}
		return NOT_SELECTED;
	}
	
	// Getter
	public byte getCode(){
		return code;
	}
	
	// コンストラクタ
	private ClientServerMode(byte code){
		this.code = code;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the code byte is written, and CREATOR reads back exactly this one byte.
		dest.writeByte(this.getCode());
	}
	
	/*
	Parcelable.Creator<T>生成クラス
	 */
	public static final Parcelable.Creator<ClientServerMode> CREATOR
			= new Parcelable.Creator<ClientServerMode>(){
		@Override
		public ClientServerMode createFromParcel(Parcel source) {
			return ClientServerMode.fromCode(source.readByte());
		}

		@Override
		public ClientServerMode[] newArray(int size) {
			return new ClientServerMode[size];
		}
	};



}
