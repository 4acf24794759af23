/*
 * Holds an application's description: identifiers, name, arguments, icon path, display and output
 * flags, platform, category, label, size and timing values. toBytes packs every field into a
 * fixed-order byte layout, and fromBytes reads that same layout back. The Parcel form is just this
 * byte array with a length prefix. Any change to the field order must be made in toBytes and
 * fromBytes together.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.device.Platform;
import app.device.ServiceStatus;

import app.util.ByteIo;

public class DppAppInfo implements Parcelable, Serializable {
	
	// アプリケーションID
	private byte appId;
	private String appName;
	// パッケージ名
	private String packageName;
	// 引数
	private List<String> arguments;
	// アイコン画像パス
	private String iconPath;
	// 有効／無効
	private boolean enabled;
	// 表示／非表示
	private boolean visible;
	// タッチイベント受付可能／受付不可
	private boolean touchable;
	// キャッシュ化要求
	private boolean cacheable;
	// 音声出力
	private boolean sound;
	// 振動出力
	private boolean vibration;
	// 通知出力
	private boolean notify;
	// 排他制御
	private boolean locked;
	// 非表示
	private boolean hidden;
	// 自動アプリ起動
	private boolean autoStart;
	// 対応プラットフォーム
	private Platform platform;
	// 改ざんチェック結果
	private boolean trusted;
	// アプリ制御分類
	private ServiceStatus category;
	// ラベル
	private String label;
	// 幅
	private int width;
	// 高さ
	private int height;
	// 所要時間
	private int duration;
	// サイズ
	private int size;
	
	/**
	 * The string fields, arguments, platform and category must all be non-null here, because each
	 * is dereferenced without a check. Strings are encoded as UTF-8 and written through ByteIo.
	 * Numbers are written big-endian, using as many bytes as the layout gives them.
	 */
	public byte[] toBytes(){
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		byte[] appNameField = new byte[0];
		try {
			appNameField = appName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		byte[] packageNameField = new byte[0];
		try {
			packageNameField = packageName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Only the first argument goes into the slot before the icon path. Arguments from index 1
		// onward are appended at the end of the record.
		String parameter0 = "";
		if(arguments.size() > 0){
			parameter0 = arguments.get(0);
		}
		byte[] iconPathField = new byte[0];
		try {
			iconPathField = iconPath.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		byte[] labelField = new byte[0];
		try {
			labelField = label.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		try {
			os.write(appId); // アプリケーションID
			
			ByteIo.writeStringBytes(os, appNameField); // アプリケーション名
			
			ByteIo.writeStringBytes(os, packageNameField); // パッケージ名
			
			// Written with width 11, the same value fromBytes passes to readSizedString for every
			// argument.
			ByteIo.writeSizedStringBytes(os, parameter0.getBytes("UTF-8"), 11); // 先頭引数
			
			ByteIo.writeStringBytes(os, iconPathField); // アイコン画像パス

			// The bit order inside the packed byte must match how fromBytes indexes the result of
			// unpackFlags.
			boolean[] flagsByte6 = new boolean[4];
			flagsByte6[0] = enabled;
			flagsByte6[1] = visible;
			flagsByte6[2] = touchable;
			flagsByte6[3] = cacheable;
			os.write(ByteIo.packFlags(flagsByte6)); // 有効/無効・表示/非表示・タッチイベント受付可能/受付不可・キャッシュ化要求

			os.write(ByteIo.packFlags(sound, vibration, notify)); // 音声出力・振動出力・通知出力

			os.write(ByteIo.packFlags(locked, hidden, autoStart)); // 排他制御状態・非表示状態・自動アプリ起動状態

			os.write(platform.getCode()); // プラットフォーム

			os.write(ByteIo.packFlags(trusted)); // 改ざんチェック結果

			os.write(category.getCode()); // カテゴリ

			ByteIo.writeStringBytes(os, labelField); // ラベル

			// Only the low 16 bits survive. For example, 1920 (0x0780) is written as 0x07 then
			// 0x80.
			os.write(((width >> 8) & 0xFF)); // 幅 上位
			os.write((width & 0xFF)); // 幅 下位

			os.write(((height >> 8) & 0xFF)); // 高さ 上位
			os.write((height & 0xFF)); // 高さ 下位

			// Only the low 24 bits survive. For example, 0x012345 is written as 0x01, 0x23, 0x45;
			// size below is treated the same way.
			os.write(((duration >> 16) & 0xFF)); // 所要時間 上位
			os.write(((duration >> 8) & 0xFF)); // 所要時間 中位
			os.write((duration & 0xFF)); // 所要時間 下位

			os.write(((size >> 16) & 0xFF)); // サイズ 上位
			os.write(((size >> 8) & 0xFF)); // サイズ 中位
			os.write((size & 0xFF)); // サイズ 下位

			// 2つ目以降の引数がある場合のみ
			if(arguments.size() > 1){

				// Writes the count of extra arguments. For example, 3 arguments give a count byte
				// of 2, followed by two sized strings.
				os.write((byte)arguments.size() - 1); // 引数個数
				for(int i = 1; i < arguments.size(); i++)
					ByteIo.writeSizedStringBytes(os, arguments.get(i).getBytes("UTF-8"), 11); // 引数文字列

			}else{
				// A zero count tells fromBytes that no further arguments follow.
				os.write(0);
			}
			
		} catch (IOException e) {
			// Turns the checked IOException into an unchecked one so callers need no try block.
			throw new RuntimeException(e);
		}
		
		return os.toByteArray();
	}
	
	/**
	 * Overwrites the fields in the same order toBytes writes them. It returns false on an
	 * IOException or an argument count above 49, and fields assigned before that point keep their
	 * new values. On a byte array stream, read() returns -1 past the end instead of throwing, so a
	 * short array yields -1 based numbers rather than failing here.
	 */
	public boolean fromBytes(byte[] bytes){
		
		InputStream is = new ByteArrayInputStream(bytes);
		
		List<String> parameters = new ArrayList<String>();
		String parameter;
		
		try {
			appId = (byte)is.read(); // アプリケーションID
			
			appName = ByteIo.readString(is); // アプリケーション名
			
			packageName = ByteIo.readString(is); // パッケージ名
			
			parameter = ByteIo.readSizedString(is, 11); // 先頭引数
			// An empty first argument is dropped, so a list starting with "" does not keep that
			// entry through a round trip.
			if(parameter != null && parameter.length() > 0)
				parameters.add(parameter);
			
			iconPath = ByteIo.readString(is); // アイコン画像パス

			boolean[] flagsByte6 = ByteIo.unpackFlags((byte)is.read());
			enabled = flagsByte6[0]; // 有効/無効
			visible = flagsByte6[1]; // 表示/非表示
			touchable = flagsByte6[2]; // タッチイベント受付可能/受付不可
			cacheable = flagsByte6[3]; // キャッシュ化要求

			boolean[] flagsByte7 = ByteIo.unpackFlags((byte)is.read());
			sound = flagsByte7[0]; // 音声出力
			vibration = flagsByte7[1]; // 振動出力
			notify = flagsByte7[2]; // 通知出力

			boolean[] flagsByte8 = ByteIo.unpackFlags((byte)is.read());
			locked = flagsByte8[0]; // 排他制御状態
			hidden = flagsByte8[1]; // 非表示状態
			autoStart = flagsByte8[2]; // 自動アプリ起動状態

			platform = Platform.fromCode((byte)is.read()); // プラットフォーム

			trusted = ByteIo.unpackFlags((byte)is.read())[0]; // 改ざんチェック結果

			category = ServiceStatus.fromCode((byte)is.read()); // カテゴリ

			label = ByteIo.readString(is); // ラベル

			// Rebuilds the big-endian value. For example, bytes 0x07 and 0x80 give (7 << 8) | 128
			// = 1920.
			width = (is.read() << 8);
			width |= is.read(); // 幅 上位、下位

			height = (is.read() << 8);
			height |= is.read(); // 高さ 上位、下位

			duration = (is.read() << 16);
			duration |= (is.read() << 8); // 所要時間 上位、中位
			duration |= is.read(); // 所要時間 下位

			size = (is.read() << 16);
			size |= (is.read() << 8); // サイズ 上位、中位
			size |= is.read(); // サイズ 下位

			// 引数個数は0~49のみ受け付ける
			int numOfParam = is.read();
			if(numOfParam > 49){
				return false;
			}else{
				for(int i = 0; i < numOfParam; i++){
					parameter = ByteIo.readSizedString(is, 11);
					if (parameter != null && parameter.length() > 0)
						parameters.add(parameter); //2つ目以降の引数
				}
			}

			// Callers get a read-only view, the same as with setArguments.
			arguments = Collections.unmodifiableList(parameters); // 引数

		} catch (IOException e) {
			return false;
		}
		
		return true;
		
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setCategory(ServiceStatus category) {
		this.category = category;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setArguments(List<String> arguments) {
		// The passed list is wrapped, not copied. A null list makes Collections.unmodifiableList
		// throw.
		this.arguments = Collections.unmodifiableList(arguments);
	}

	public void setAppId(byte appId) {
		this.appId = appId;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}

	public DppAppInfo() {
	}
	
	/*
	Parcelable定型
	 */

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// Every field takes part. Strings and the argument list are compared through the
		// null-aware helpers, and the enums are compared by identity.
		if (!(o instanceof  DppAppInfo))
			return false;
		DppAppInfo that = (DppAppInfo)o;
		return (appId == that.appId) &&
			   stringsEqual(appName, that.appName) &&
			   stringsEqual(packageName, that.packageName) &&
			   listsEqual(arguments, that.arguments) &&
			   stringsEqual(iconPath, that.iconPath) &&
			   (enabled == that.enabled) &&
			   (visible == that.visible) &&
			   (touchable == that.touchable) &&
			   (cacheable == that.cacheable) &&
			   (sound == that.sound) &&
			   (vibration == that.vibration) &&
			   (notify == that.notify) &&
			   (locked == that.locked) &&
			   (hidden == that.hidden) &&
			   (autoStart == that.autoStart) &&
			   (platform == that.platform) &&
			   (trusted == that.trusted) &&
			   (category == that.category) &&
			   stringsEqual(label, that.label) &&
			   (width == that.width) &&
			   (height == that.height) &&
			   (duration == that.duration) &&
			   (size == that.size);
	}

	/**
	 * Null equals only null; otherwise String.equals decides.
	 */
	private boolean stringsEqual(String a, String b) {
		if (a == null || b == null)
			return a == b;
		else
			return a.equals(b);
	}

	/**
	 * Lists match when both are null, or when they have the same size and equal elements at each
	 * index, with a null element matching only null.
	 */
	private boolean listsEqual(List<String> a, List<String> b) {
		if (a == null && b == null) {
			return true;
		}
		if (a == null ^ b == null) {
			return false;
		}
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			String aStr = a.get(i);
			String bStr = b.get(i);
			if (aStr == null && bStr == null)
				continue;
			if (aStr == null || bStr == null)
				return false;
			if (!aStr.equals(bStr))
				return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Every instance returns 42, which keeps hashCode consistent with equals for any field
		// values.
		return 42;
	}

	@Override
	public String toString() {
		// duration and size are shown in hexadecimal and the other fields in decimal or their own
		// toString.
		return "("+appId+","+appName+","+packageName+","+ByteIo.listToString(arguments)+","+iconPath+","
				  +enabled+","+visible+","+touchable+","+cacheable+","+sound+","+vibration+","+notify+","
				  +locked+","+hidden+","+autoStart+","+platform+","+trusted+","+category+","+label+","
				  +width+","+height+","+Integer.toHexString(duration)+","+Integer.toHexString(size)+")";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The length is written first so that the Parcel constructor can allocate an array of
		// exactly that size before readByteArray.
		byte[] serializedBody = this.toBytes();
		dest.writeInt(serializedBody.length);
		dest.writeByteArray(serializedBody);
	}

	public static final Parcelable.Creator<DppAppInfo> CREATOR
			= new Parcelable.Creator<DppAppInfo>() {
		public DppAppInfo createFromParcel(Parcel in) {
			return new DppAppInfo(in);
		}

		public DppAppInfo[] newArray(int size) {
			return new DppAppInfo[size];
		}
	};

	/**
	 * The fields end up holding whatever fromBytes managed to set, and its boolean result is not
	 * checked here.
	 */
	public DppAppInfo(Parcel in) {
		int length = in.readInt();
		byte[] body = new byte[length];
		in.readByteArray(body);
		this.fromBytes(body);
	}
}
