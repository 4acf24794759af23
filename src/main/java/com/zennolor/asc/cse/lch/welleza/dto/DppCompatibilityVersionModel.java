/*
 * Carries three integers: a feature code and a major and minor version. Callers set them through
 * the setters or read them back through the getters. When parcelled, the three values are written
 * as ints in a fixed order, and the Parcel constructor reads them back in that same order through
 * the setters. The class is also Serializable, and toString prints all three for logging.
 */
package com.zennolor.asc.cse.lch.welleza.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DppCompatibilityVersionModel implements Parcelable, Serializable {

    private int featureCode;
    private int majorVersion;
    private int minorVersion;

    public int getFeatureCode() {
        return featureCode;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public void setFeatureCode(int featureCode) {
        this.featureCode = featureCode;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    public DppCompatibilityVersionModel() {
    }

    @Override
    public String toString() {
        // Prints the three values, for example "FeatureCode = 1, MajorVersion = 2, MinorVersion =
        // 0".
        return "FeatureCode = " + this.getFeatureCode()
                + ", MajorVersion = " + this.getMajorVersion()
                + ", MinorVersion = " + this.getMinorVersion();
    }

    /*
    Parcelable定型
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order feature, major, minor must match the reads in the Parcel constructor, because
        // a Parcel carries no field names.
        dest.writeInt(this.getFeatureCode());
        dest.writeInt(this.getMajorVersion());
        dest.writeInt(this.getMinorVersion());
    }

    public DppCompatibilityVersionModel(Parcel in) {
        // Reads the values in the order writeToParcel wrote them. Swapping two reads would
        // silently exchange the values.
        this.setFeatureCode(in.readInt());
        this.setMajorVersion(in.readInt());
        this.setMinorVersion(in.readInt());
    }

    public static final Parcelable.Creator<DppCompatibilityVersionModel> CREATOR
            = new Parcelable.Creator<DppCompatibilityVersionModel>() {
        public DppCompatibilityVersionModel createFromParcel(Parcel in) {
            return new DppCompatibilityVersionModel(in);
        }

        public DppCompatibilityVersionModel[] newArray(int size) {
            return new DppCompatibilityVersionModel[size];
        }
    };
}
