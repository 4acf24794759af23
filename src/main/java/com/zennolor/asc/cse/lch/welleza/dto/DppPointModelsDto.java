/*
 * Holds a list of DeviceInfo entries and converts it to and from a fixed 461-byte record: a count
 * byte, then 92-byte slots written and read by ByteIo. encode moves the last entry to the front
 * and decode moves the first entry back to the end, so a round trip restores the list order.
 * Parcel transport uses the same record, writing its length and then its bytes.
 */
package com.zennolor.asc.cse.lch.welleza.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.device.DeviceInfo;

import app.util.ByteIo;

public class DppPointModelsDto implements Parcelable, Serializable {

    public DppPointModelsDto() {
        // NOP
    }

    private List<DeviceInfo> points;

    public byte[] encode() {
        // The record size is one count byte plus five 92-byte slots (1 + 5 × 92 = 461), and unused
        // slots stay zero.
        byte[] value = new byte[461];

        // 最後の項目を一番目に移動する
        //【注意】※ここでもポインタがコピーされるのみだが、配列に対するadd/removeを行うだけなので、値を書き換えなければ問題ない
        List<DeviceInfo> copy = new ArrayList<>(points);
        // Only a copy is rotated, so points keeps its order. For example, [A,B,C] is written as
        // [C,A,B].
        if (copy.size() > 1) {
            DeviceInfo lastPoint = copy.remove(copy.size() - 1);
            copy.add(0, lastPoint);
        }

        //個数セット
        value[0] = (byte) points.size();

        // 1件あたり92バイト
        int index = 1;
        for (int i = 0; i < copy.size(); i++) {
            // Entry i is written at offset 1 + 92·i, so the second entry starts at byte 93.
            ByteIo.write(copy.get(i), value, index);
            index += 92;
        }
        return value;
    }

    public boolean decode(byte[] value) {
        // Any other length returns false before points is replaced.
        if (value.length != 461) {
            return false;
        }
        points = new ArrayList<>();

        int index = 1;
        // The count is capped at the slots present, (461 − 1) / 92 = 5. value[0] is a signed byte,
        // so a stored count of 128 or more reads as negative and yields no entries.
        int n = Math.min(value[0], (value.length - 1) / 92);
        for (int i = 0; i < n; i++) {
            DeviceInfo point = ByteIo.read(value, index);
            points.add(point);
            index += 92;
        }

        // 最初の項目を最後に移動する
        //【注意】※ここでもポインタがコピーされるのみだが、配列に対するadd/removeを行うだけなので、値を書き換えなければ問題ない
        if (points.size() > 1) {
            // Reverses encode's rotation, so a decoded [C,A,B] becomes [A,B,C] again.
            DeviceInfo firstPoint = points.remove(0);
            points.add(firstPoint);
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        if (points != null) {
            buffer.append('{');
            for (DeviceInfo point : points) {
                if (buffer.length() > 1) buffer.append(',');
                buffer.append(String.valueOf(point));
            }
            buffer.append('}');
        } else {
            buffer.append("null");
        }
        return "(" + buffer + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        byte[] temp = encode();
        dest.writeInt(temp.length);
        dest.writeByteArray(temp);
    }

    public static final Parcelable.Creator<DppPointModelsDto> CREATOR = new Parcelable.Creator<DppPointModelsDto>()
    {
        @Override
        public DppPointModelsDto createFromParcel(Parcel source) {
            return new DppPointModelsDto(source);
        }

        @Override
        public DppPointModelsDto[] newArray(int size) {
            return new DppPointModelsDto[size];
        }
    };

    /**
     * Mirrors writeToParcel, reading the length first. If decode rejects the bytes, points stays
     * null.
     */
    public DppPointModelsDto(Parcel source) {
        byte[] temp = new byte[source.readInt()];
        source.readByteArray(temp);
        decode(temp);
    }
}
