/*
 * Carries a point for voice interaction across a Parcel in two parts. serialize packs the kind
 * code byte and five strings (name, address, note, description, label) into a blob, and
 * deserialize reads them back in the same order; the numeric fields never enter the blob.
 * writeToParcel sends the blob length, the blob and then fourteen ints, and the Parcel constructor
 * reads them back in exactly that order. The class has getters but no setters, so its fields are
 * filled only from a parcel or a blob.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ByteIo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class DppPointModelForVoiceInteraction implements Parcelable, Serializable {

    private Integer priority = null;

    private PointModelType kind = null;
    private Integer latitude = null;
    private Integer longitude = null;
    private Integer altitude = null;
    private Integer heading = null;
    private String name = null;
    private String address = null;
    private String note = null;
    private String description = null;

    private Integer speed = null;
    private Integer accuracy = null;
    private Integer distance = null;
    private Integer rank = null;
    private Integer score = null;
    private Integer count = null;
    private Integer weight = null;
    private Integer duration = null;
    private String label = null;

    private Integer level = null;

    /**
     * kind must be non-null, because its code is written without a check, and null strings are
     * written as empty ones. An encoding failure is printed and leaves the arrays not yet
     * converted empty, while an IOException from ByteIo is rethrown unchecked.
     */
    public byte[] serialize() {

        byte[] bName = new byte[0];
        byte[] bAddress = new byte[0];
        byte[] bNote = new byte[0];
        byte[] bDescription = new byte[0];
        byte[] bLabel = new byte[0];

        try {
            bName = stringOrEmpty(name).getBytes("UTF-8");
            bAddress = stringOrEmpty(address).getBytes("UTF-8");
            bNote = stringOrEmpty(note).getBytes("UTF-8");
            bDescription = stringOrEmpty(description).getBytes("UTF-8");
            bLabel = stringOrEmpty(label).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            //noinspection CallToPrintStackTrace
            e.printStackTrace();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // write keeps only the low 8 bits, which is enough because the code is a single byte.
            baos.write(kind.getCode());
            ByteIo.writeStringBytes(baos, bName);
            ByteIo.writeStringBytes(baos, bAddress);
            ByteIo.writeStringBytes(baos, bNote);
            ByteIo.writeStringBytes(baos, bDescription);
            ByteIo.writeStringBytes(baos, bLabel);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return baos.toByteArray();
    }

    /**
     * Returns false on IOException, with the fields read up to that point already replaced.
     */
    public boolean deserialize(byte[] buf) {
        InputStream in = new ByteArrayInputStream(buf);

        try {
            // At the end of the stream read() returns -1, which casts to the byte 0xFF. No kind
            // has that code, so fromCode falls back to DESTINATION, as it does for any unknown
            // code.
            kind = PointModelType.fromCode((byte)in.read());
            name = ByteIo.readString(in);
            address = ByteIo.readString(in);
            note = ByteIo.readString(in);
            description = ByteIo.readString(in);
            label = ByteIo.readString(in);
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PointModelType getKind() {
        return kind;
    }

    public Integer getPriority() {
        return priority;
    }

    public Integer getLatitude() {
        return latitude;
    }

    public Integer getLongitude() {
        return longitude;
    }

    public Integer getAltitude() {
        return altitude;
    }

    public Integer getHeading() {
        return heading;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getNote() {
        return note;
    }

    public String getDescription() {
        return description;
    }

    public Integer getSpeed() {
        return speed;
    }

    public Integer getAccuracy() {
        return accuracy;
    }

    public Integer getDistance() {
        return distance;
    }

    public String getLabel() {
        return label;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getLevel() {
        return level;
    }

    public DppPointModelForVoiceInteraction() {
        super();
    }

    /**
     * The read order must mirror writeToParcel. The fourteen ints always come back non-null, and a
     * null on the sending side arrives as 0.
     */
    public DppPointModelForVoiceInteraction(Parcel in) {
        super();
        byte[] buf = new byte[in.readInt()];
        in.readByteArray(buf);
        deserialize(buf);

        latitude = in.readInt();
        longitude = in.readInt();
        altitude = in.readInt();
        heading = in.readInt();
        speed = in.readInt();
        accuracy = in.readInt();
        distance = in.readInt();
        rank = in.readInt();
        score = in.readInt();
        count = in.readInt();
        weight = in.readInt();
        duration = in.readInt();
        priority = in.readInt();
        level = in.readInt();
    }

    private Integer intOrZero(Integer intValue) {
        return (intValue != null) ? intValue : 0;
    }

    private String stringOrEmpty(String str) {
        return (str != null) ? str : "";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        byte[] buf = serialize();
        out.writeInt(buf.length);
        out.writeByteArray(buf);

        out.writeInt(intOrZero(latitude));
        out.writeInt(intOrZero(longitude));
        out.writeInt(intOrZero(altitude));
        out.writeInt(intOrZero(heading));
        out.writeInt(intOrZero(speed));
        out.writeInt(intOrZero(accuracy));
        out.writeInt(intOrZero(distance));
        out.writeInt(intOrZero(rank));
        out.writeInt(intOrZero(score));
        out.writeInt(intOrZero(count));
        out.writeInt(intOrZero(weight));
        out.writeInt(intOrZero(duration));
        // priority is sent near the end, after duration, and the reader expects it in that
        // position.
        out.writeInt(intOrZero(priority));
        out.writeInt(intOrZero(level));
    }

    public static final Parcelable.Creator<DppPointModelForVoiceInteraction> CREATOR = new Parcelable.Creator<DppPointModelForVoiceInteraction>() {
        @Override
        public DppPointModelForVoiceInteraction createFromParcel(Parcel in) {
            return new DppPointModelForVoiceInteraction(in);
        }

        @Override
        public DppPointModelForVoiceInteraction[] newArray(int size) {
            return new DppPointModelForVoiceInteraction[size];
        }
    };

    @Override
    public String toString() {
        return "(" + getKind() + "," + getLatitude() + "," + getLongitude() + ","+  getAltitude() + "," + getHeading() + "," + getName() + "," + getAddress() + "," + getNote() + "," + getDescription() + "," + getSpeed() + "," + getAccuracy() + "," + getDistance() + "," + getLabel() + "," + getDuration() + "," + getPriority() + "," + getLevel() + ")";
    }
}
