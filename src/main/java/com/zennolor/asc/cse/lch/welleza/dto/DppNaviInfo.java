/*
 * Describes a map display: a mode, a scale level, a name and the X and Y coordinates of the
 * display centre. toBytes writes the mode code, the level byte, the name through ByteIo, and then
 * each coordinate as three big-endian bytes; fromBytes reads them back in that order. The Parcel
 * form is the length-prefixed byte array followed by a timestamp long. The timestamp is kept
 * outside the byte layout, so it survives parcelling but not toBytes and fromBytes.
 */
package com.zennolor.asc.cse.lch.welleza.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import app.device.ModelType;
import app.util.ByteIo;

public class DppNaviInfo implements Parcelable, Serializable {

	/*
	Enum:ModelType
	 */
	private ModelType mode;
	private byte level;
	private String name;
	private int mapX;
	private int mapY;

	private static final int[] DEFAULT_SCALES = {
			65536,
	};

	/**
	 * name and mode must be non-null here, since both are dereferenced without a check.
	 */
	public byte[] toBytes(){
		byte[] nameField = new byte[0];
		try {
			nameField = name.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			os.write(mode.getCode());
			os.write(level);

			ByteIo.writeStringBytes(os, nameField);

			// Keeps only the low 24 bits. For example, 0x123456 is written as 0x12, 0x34, 0x56,
			// and mapY is written the same way.
			os.write((byte)((mapX >> 16) & 0xFF)); // 表示中心座標X 上位
			os.write((byte)((mapX >> 8) & 0xFF));  // 表示中心座標X 中位
			os.write((byte)(mapX & 0xFF));         // 表示中心座標X 下位

			os.write((byte)((mapY >> 16) & 0xFF)); // 表示中心座標Y 上位
			os.write((byte)((mapY >> 8) & 0xFF));  // 表示中心座標Y 中位
			os.write((byte)(mapY & 0xFF));         // 表示中心座標Y 下位

		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return os.toByteArray();
	}

	public boolean fromBytes(byte[] bytes){
		InputStream is = new ByteArrayInputStream(bytes);
		try {
			mode = ModelType.fromCode((byte)is.read());
			level = (byte)is.read(); // 地図縮尺レベル
			name = ByteIo.readString(is); // 文字数可変文字列 描画レベル名称

			// Rebuilds an unsigned 24-bit value from three bytes. A negative X written as 0xFF,
			// 0xFF, 0xFF therefore comes back as 16777215, not -1.
			mapX = ((is.read() << 16) | (is.read() << 8) | is.read()); // 表示中心座標X
			mapY = ((is.read() << 16) | (is.read() << 8) | is.read()); // 表示中心座標Y
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	public ModelType getMode() {
		return mode;
	}

	/**
	 * デフォルトコンストラクタ
	 */
	public DppNaviInfo(){}

	/*
	Parcelable定型
	 */
	public DppNaviInfo(Parcel in) {
		int length = in.readInt();
		byte[] body = new byte[length];
		in.readByteArray(body);
		this.fromBytes(body);
		// Read after the body because writeToParcel writes the timestamp after the byte array, and
		// the two orders must match.
		timestamp = in.readLong();
	}
	@Override
	public int describeContents() {
		return 0;
	}


	// タイムスタンプ：Parcelで渡す時だけ使われる
	private long timestamp = 0L;

	@Override
	public String toString(){
		// The map coordinates are shown in hexadecimal and the other fields in their default text
		// form.
		return "("+mode+","+level+","+name+","+Integer.toHexString(mapX)+","+Integer.toHexString(mapY)+")";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		byte[] serializedBody = this.toBytes();
		dest.writeInt(serializedBody.length);
		dest.writeByteArray(serializedBody);
		dest.writeLong(timestamp);
	}

	public static final Creator<DppNaviInfo> CREATOR
			= new Creator<DppNaviInfo>() {
		public DppNaviInfo createFromParcel(Parcel in) {
			return new DppNaviInfo(in);
		}

		public DppNaviInfo[] newArray(int size) {
			return new DppNaviInfo[size];
		}
	};
}
