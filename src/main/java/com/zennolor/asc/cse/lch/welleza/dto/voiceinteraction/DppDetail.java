/*
 * Holds one POI detail as three strings, moved across processes as a Parcelable or through Java
 * serialization.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One detail entry of a POI: its key, the key's display name and the value.
 */
public class DppDetail implements Parcelable, Serializable {

    private String key;
    private String keyName;
    private String keyValue;

    /**
     * Nothing is checked; a null in any field survives the parcel round trip, as writeString and
     * readString carry null.
     */
    public DppDetail(String key, String keyName, String keyValue) {
        this.key = key;
        this.keyName = keyName;
        this.keyValue = keyValue;
    }

    public String getKey() {
        return key;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order here is key, keyName, keyValue; the creator must read in this same order.
        out.writeString(key);
        out.writeString(keyName);
        out.writeString(keyValue);
    }

    public static final Parcelable.Creator<DppDetail> CREATOR = new Parcelable.Creator<DppDetail>() {
        @Override
        public DppDetail createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads fill key, keyName and
            // keyValue in write order.
            return new DppDetail(in.readString(), in.readString(), in.readString());
        }

        @Override
        public DppDetail[] newArray(int size) {
            return new DppDetail[size];
        }
    };
}
