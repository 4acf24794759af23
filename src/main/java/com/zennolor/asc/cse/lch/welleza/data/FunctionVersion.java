/*
 * Holds a function version for one app: an app name code, major, minor and revision bytes, a data
 * size and a flags int. The Parcel constructor reads these in exactly the order writeToParcel
 * writes them, so the two must change together.
 */
package com.zennolor.asc.cse.lch.welleza.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennolor.asc.cse.lch.welleza.dto.DppAppName;

public class FunctionVersion implements Parcelable{


    /** アプリ */
    private DppAppName appName;
    /** メジャーバージョン */
    private byte majorVersion;

    private byte minorVersion;

    private byte revision;

    private int dataSize;

    private int flags;

    public DppAppName getAppName() {
        return appName;
    }

    public byte getMajorVersion() {
        return majorVersion;
    }

    public int getDataSize() {
        return dataSize;
    }

    public FunctionVersion(Parcel in) {
        // The byte is converted with DppAppName.fromCode here and turned back with getCode when
        // written.
        appName = DppAppName.fromCode(in.readByte());
        majorVersion = in.readByte();
        minorVersion = in.readByte();
        revision = in.readByte();
        dataSize = in.readInt();
        flags = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(appName.getCode());
        dest.writeByte(majorVersion);
        dest.writeByte(minorVersion);
        dest.writeByte(revision);
        dest.writeInt(dataSize);
        // this.flags is required because the parameter flags hides the field. The parameter holds
        // the Parcelable write flags and is never written.
        dest.writeInt(this.flags);

    }

    public static final Creator<FunctionVersion> CREATOR = new Creator<FunctionVersion>() {
        @Override
        public FunctionVersion createFromParcel(Parcel in) {
            return new FunctionVersion(in);
        }

        @Override
        public FunctionVersion[] newArray(int size) {
            return new FunctionVersion[size];
        }
    };
    
}
