/*
 * Extends the point model with an int type and a distance text. Both are parcelled ahead of the
 * superclass fields, so the subclass values sit at the front of the stream.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

// 音声対話のための型。
public class DppDetailPointModelForVoiceInteraction extends DppPOIDataPointModelForVoiceInteraction
{

	private int type;
	private String distanceText;

	public String getDistanceText()
	{
		return distanceText;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Rebuilds instances through the private Parcel constructor, which reads the two subclass
	 * fields before handing the rest of the parcel to the superclass.
	 */
	public static final Parcelable.Creator<DppDetailPointModelForVoiceInteraction> CREATOR = new Parcelable.Creator<DppDetailPointModelForVoiceInteraction>()
	{

		@Override
		public DppDetailPointModelForVoiceInteraction createFromParcel(final Parcel source)
		{
			return new DppDetailPointModelForVoiceInteraction(source);
		}

		@Override
		public DppDetailPointModelForVoiceInteraction[] newArray(final int size)
		{
			return new DppDetailPointModelForVoiceInteraction[size];
		}
	};

	/**
	 * The read order must mirror writeToParcel. Type and distanceText come first, then the superclass
	 * fields. Swapping either side misaligns every later field.
	 */
	private DppDetailPointModelForVoiceInteraction (final Parcel source)
	{
		type = source.readInt();
		distanceText = source.readString();
		super.readFromParcel(source);
	}

	/**
	 * Leaves type at 0 and distanceText null. Neither field has a setter here, so writeToParcel
	 * then sends 0 and a null string.
	 */
	public DppDetailPointModelForVoiceInteraction()
	{
		super();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		dest.writeInt(type);
		dest.writeString(distanceText);
		super.writeToParcel(dest, flags);
	}
}
