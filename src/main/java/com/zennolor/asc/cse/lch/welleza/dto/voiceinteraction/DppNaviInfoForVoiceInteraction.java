/*
 * Holds navigation details for voice interaction and moves them across a Parcel as one byte frame.
 * writeToParcel writes the length of the toBytes frame and then the frame, and the Parcel
 * constructor reads both back and decodes them with fromBytes. The frame holds the Maker code, the
 * TrimLevel code, the two texts through ByteIo, then distance and duration, so toBytes and
 * fromBytes must change together.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import app.util.ByteIo;
import app.vehicle.Maker;
import app.vehicle.TrimLevel;

// 音声対話のための型。
public class DppNaviInfoForVoiceInteraction implements Parcelable, Serializable
{
	private Maker naviType;
	private TrimLevel sourceType;
	private String firstText;
	private String secondText;
	private int distance;
	private int duration;

	public static final Parcelable.Creator<DppNaviInfoForVoiceInteraction> CREATOR = new Parcelable.Creator<DppNaviInfoForVoiceInteraction>()
	{

		@Override
		public DppNaviInfoForVoiceInteraction createFromParcel(final Parcel source)
		{
			return new DppNaviInfoForVoiceInteraction(source);
		}

		@Override
		public DppNaviInfoForVoiceInteraction[] newArray(final int size)
		{
			return new DppNaviInfoForVoiceInteraction[size];
		}

	};

	/**
	 * The length written first sizes the buffer, so readByteArray receives an array of the written
	 * size.
	 */
	public DppNaviInfoForVoiceInteraction (final Parcel source)
	{
		final int len = source.readInt();
		final byte[] buf = new byte[len];
		source.readByteArray(buf);
		fromBytes(buf);
	}

	public DppNaviInfoForVoiceInteraction()
	{

	}

	public byte[] toBytes()
	{
		// (バイトを割り当て)

		byte[] firstTextBytes = new byte[0];
		byte[] secondTextBytes = new byte[0];

		// UTF-8 is a charset every Java platform must support, so the empty fallback arrays stay
		// only as defaults. A null firstText or secondText still throws NullPointerException here.
		try
		{
			firstTextBytes = firstText.getBytes("UTF-8");
			secondTextBytes = secondText.getBytes("UTF-8");
		} catch (final UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

		final ByteArrayOutputStream buff = new ByteArrayOutputStream();

		try
		{
			buff.write(naviType.getCode());
			buff.write(sourceType.getCode());
			ByteIo.writeStringBytes(buff, firstTextBytes);
			ByteIo.writeStringBytes(buff, secondTextBytes);
			// ByteArrayOutputStream.write keeps only the low 8 bits, so distance and duration
			// travel as 0 to 255; a distance of 300 goes out as 44.
			buff.write(distance);
			buff.write(duration);
		} catch (final IOException e)
		{
			throw new RuntimeException(e);
		}
		return buff.toByteArray();
	}

	public boolean fromBytes(final byte[] buffer)
	{
		// (引数解析)=================================================================
		// -- バイトをデコード

		final InputStream buff = new ByteArrayInputStream(buffer);

		try
		{
			byte temp = (byte) buff.read();
			this.naviType = Maker.fromCode(temp);

			temp = (byte) buff.read();
			this.sourceType = TrimLevel.fromCode(temp);

			this.firstText = ByteIo.readString(buff);

			this.secondText = ByteIo.readString(buff);

			// read returns 0 to 255, or -1 once the buffer is exhausted, so these values come back
			// negative only from a short frame. toString then prints them as null.
			this.distance = buff.read();

			this.duration = buff.read();
		} catch (final IOException e)
		{
			return false;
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
		String distStr = null;
		if (0 <= distance)
			distStr = String.valueOf(distance);

		String durStr = null;
		if (0 <= duration)
			durStr = String.valueOf(duration);

		return "(" + naviType + "," + sourceType + "," + firstText + "," + secondText + "," + distStr + "," + durStr + ")";
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		final byte[] buf = toBytes();
		dest.writeInt(buf.length);
		dest.writeByteArray(buf);
	}

}
