package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import app.util.ByteIo;
import app.vehicle.ListKind;
import app.vehicle.ResultCode;
import app.vehicle.ToggleState;

// 音声対話のための型。
public class DppNaviStateForVoiceInteraction implements Parcelable, Serializable
{
	private ResultCode status;
	private byte[] textBytes;
	private ListKind mode;
	private ToggleState switchState;
	private int param1;
	private int param2;
	private int param3;

	public static final Parcelable.Creator<DppNaviStateForVoiceInteraction> CREATOR = new Parcelable.Creator<DppNaviStateForVoiceInteraction>()
	{

		@Override
		public DppNaviStateForVoiceInteraction createFromParcel(final Parcel source)
		{
			return new DppNaviStateForVoiceInteraction(source);
		}

		@Override
		public DppNaviStateForVoiceInteraction[] newArray(final int size)
		{
			return new DppNaviStateForVoiceInteraction[size];
		}

	};

	public DppNaviStateForVoiceInteraction (final Parcel source)
	{
		final int len = source.readInt();
		final byte[] buf = new byte[len];
		source.readByteArray(buf);
		fromBytes(buf);
	}

	public DppNaviStateForVoiceInteraction()
	{

	}

	/**
	 * Always returns a fixed 1000-byte frame with unused bytes left zero. status and mode must be
	 * non-null; a null textBytes goes out as an empty text.
	 */
	public byte[] toBytes()
	{
		// (バイトを割り当て)
		final byte[] buff = new byte[1000];
		// (引数バイトをセット)

		buff[0] = status.getCode();
		buff[1] = mode.getCode();

		// Offsets 2 and 3 hold the text length, high byte first, and the text follows from offset
		// 8, after the READING_LIST fields. fromBytes reads both back.
		if (textBytes != null)
		{
			buff[2] = (byte) (textBytes.length >> 8);
			buff[3] = (byte) textBytes.length;
			System.arraycopy(textBytes, 0, buff, 8, textBytes.length);
		}

		switch (mode)
		{
			// Offsets 4 to 7 are filled only for READING_LIST. Other modes leave them zero. Each
			// param keeps only its low 8 bits.
			case READING_LIST:
				buff[4] = switchState.getCode();
				buff[5] = (byte) param1;
				buff[6] = (byte) param2;
				buff[7] = (byte) param3;
				break;
			default:
				break;
		}
		return buff;

	}

	/**
	 * Rejects any buffer whose length is not exactly 1000, matching the frame that toBytes
	 * produces.
	 */
	public boolean fromBytes(final byte[] buffer)
	{
		if (buffer.length != 1000)
			return false;

		// An unmatched status byte falls back to OK, and an unmatched mode byte below falls back
		// to READING_LIST.
		this.status = ResultCode.OK;
		for (final ResultCode value : ResultCode.values())
			if (buffer[0] == value.getCode())
			{
				this.status = value;
				break;
			}

		this.mode = ListKind.READING_LIST;
		for (final ListKind value : ListKind.values())
			if (buffer[1] == value.getCode())
			{
				this.mode = value;
				break;
			}

		textBytes = new byte[2];
		System.arraycopy(buffer, 2, textBytes, 0, 2);

		// Bytes 2 and 3 are read as a length. 992 is 1000 minus the 8 bytes in front of the
		// text. Out-of-range values clear textBytes to null.
		final int textLen = ByteIo.bytesToInt(textBytes);
		if ((textLen < 0) || (992 < textLen))
		{
			// 範囲外の長さは無効として扱う
			textBytes = null;
		}
		else
		{
			textBytes = new byte[textLen];
			System.arraycopy(buffer, 8, textBytes, 0, textLen);
		}

		switch (mode)
		{
			case READING_LIST:
				// Any nonzero byte means ON. Params are sign-extended from bytes, so values of
				// 0x80 and above come back negative.
				this.switchState = (buffer[4] == 0) ? ToggleState.OFF : ToggleState.ON;
				this.param1 = buffer[5];
				this.param2 = buffer[6];
				this.param3 = buffer[7];
				break;
			default:
				break;
		}

		return true;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public String toString()
	{
		String textStr = null;
		try
		{
			if (textBytes != null)
				textStr = new String(textBytes, "UTF-8");
		} catch (final UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		String p1Str = null;
		// Negative params, including sign-extended bytes, print as null.
		if (0 <= param1)
			p1Str = String.valueOf(param1);

		String p2Str = null;
		if (0 <= param2)
			p2Str = String.valueOf(param2);

		String p3Str = null;
		if (0 <= param3)
			p3Str = String.valueOf(param3);

		return "(" + status + "," + textStr + "," + mode + "," + switchState + "," + p1Str + "," + p2Str + "," + p3Str + ")";
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// The length prefix is always 1000, because toBytes returns a fixed-size frame.
		final byte[] buf = toBytes();
		dest.writeInt(buf.length);
		dest.writeByteArray(buf);
	}

}
