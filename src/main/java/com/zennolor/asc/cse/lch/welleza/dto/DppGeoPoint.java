/*
 * Stores a latitude and longitude as two ints. toBytes packs them into an 8-byte array, latitude
 * at offset 0 and longitude at offset 4, using ByteIo. fromBytes reverses this, and the Parcel
 * form is the array with a length prefix.
 */
package com.zennolor.asc.cse.lch.welleza.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import app.util.ByteIo;

public class DppGeoPoint implements Parcelable, Serializable {
	
	private int latitude; // 緯度
	private int longitude; // 経度
	
	public byte[] toBytes(){
		// The fixed 8-byte layout is what fromBytes checks for.
		byte[] serializedBody = new byte[8];
		
		// 緯度
		ByteIo.putInt(latitude, serializedBody, 0);
		
		// 経度
		ByteIo.putInt(longitude, serializedBody, 4);
		
		return serializedBody;
	}
	
	public boolean fromBytes(byte[] bytes){
		// Any length other than 8 is rejected before either field is touched.
		if(bytes.length != 8)
			return false;
		
		// 緯度
		latitude = ByteIo.getInt(bytes, 0);
		
		// 経度
		longitude = ByteIo.getInt(bytes, 4);
		
		return true;
	}
	
	/**
	 * コンストラクタ
	 */
	public DppGeoPoint(){} // 新規作成用
	
	/*
	Parcelable定型
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString(){
		return "LocationEntity("+latitude+","+longitude+")";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		byte[] serializedBody = this.toBytes();
		dest.writeInt(serializedBody.length);
		dest.writeByteArray(serializedBody);
	}

	public static final Creator<DppGeoPoint> CREATOR
			= new Creator<DppGeoPoint>() {
		public DppGeoPoint createFromParcel(Parcel in) {
			return new DppGeoPoint(in);
		}

		public DppGeoPoint[] newArray(int size) {
			return new DppGeoPoint[size];
		}
	};

	public DppGeoPoint(Parcel in) {
		int length = in.readInt();
		byte[] body = new byte[length];
		in.readByteArray(body);
		// A body of the wrong length leaves both coordinates at 0, because the boolean result is
		// not checked.
		this.fromBytes(body);
	}

}
