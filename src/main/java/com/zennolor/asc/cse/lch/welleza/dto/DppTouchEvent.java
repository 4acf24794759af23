/*
 * Carries a touch gesture as a compact byte frame. The frame holds a gesture-type byte, six extra
 * bytes, a point count, and then five bytes per touch point: a phase byte and x and y as
 * big-endian 16-bit values. toBytes builds the frame and fromBytes parses it. The Parcel path
 * sends the frame's length and then its bytes, so both sides share one layout. Both enums turn
 * unmatched code bytes into UNKNOWN, and getCoordinates reads the first four extra bytes as two
 * 16-bit values, which toString shows for flick and pinch.
 */
package com.zennolor.asc.cse.lch.welleza.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DppTouchEvent implements Parcelable {

    // 送信するデータの種別
    public enum GestureType {
        UNKNOWN((byte) 0xFF),
        NONE((byte) 0x00),
        FLICK((byte) 0x01),
        PINCH((byte) 0x02);

        private byte code;

        /**
         * Any byte not listed, including 0xFF itself, gives UNKNOWN.
         */
        public static GestureType fromCode(byte code) {
            for (GestureType item : values()) {
                if (code == item.getCode()) return item;
            }
            return UNKNOWN;
        }

        GestureType(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    // タップのタイミング
    public enum TouchPhase {
        UNKNOWN((byte) 0xFF),
        TOUCH_START((byte) 0x01),
        TOUCH_UPDATE((byte) 0x02),
        /**
         * The phase code is the first byte of each five-byte point record, and 0x00 means the end
         * of a touch.
         */
        TOUCH_END((byte) 0x00);

        private byte code;
        public static TouchPhase fromCode(byte code) {
            for (TouchPhase item : values()) {
                if (code == item.getCode()) return item;
            }
            return UNKNOWN;
        }

        TouchPhase(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    // 送信するデータ
    public static class TouchPoint {
        public TouchPoint(TouchPhase phase, int x, int y) {
            this.phase = phase;
            this.x = x;
            this.y = y;
        }

        public TouchPoint() {
            // NOP
        }

        public TouchPhase phase;
        public int x;
        public int y;

        @Override
        public boolean equals(Object obj) {
            // Two points are equal only when phase, x and y all match.
            return ((obj instanceof TouchPoint)
                    && (x == ((TouchPoint) obj).x)
                    && (y == ((TouchPoint) obj).y)
                    && (phase == ((TouchPoint) obj).phase));
        }

        @Override
        public int hashCode() {
            // A constant hash still agrees with equals, because equal points always share the same
            // hash.
            return 41;
        }

        @Override
        public String toString() {
            return "(" + phase + "," + x + "," + y + ")";
        }
    }

    private GestureType gestureType;
    /**
     * These bytes are copied unchanged to and from frame bytes 1 to 6, and getCoordinates uses
     * only the first four.
     */
    private byte[] extraBytes = new byte[6];
    private List<TouchPoint> points;
    public byte[] toBytes() {
        // The frame holds 8 header bytes plus 5 per point, so two points give 18 bytes. Both
        // gestureType and points must be set before calling.
        byte[] value = new byte[8 + 5*points.size()];
        value[0] = gestureType.getCode();
        value[1] = extraBytes[0];
        value[2] = extraBytes[1];
        value[3] = extraBytes[2];
        value[4] = extraBytes[3];
        value[5] = extraBytes[4];
        value[6] = extraBytes[5];
        // The count is cast to a byte, so only its low eight bits are stored.
        value[7] = (byte) (points.size());

        for (int i = 0; i < points.size(); i++) {
            int x = points.get(i).x;
            int y = points.get(i).y;
            value[8 + 5*i]     = points.get(i).phase.getCode();
            // Only the low 16 bits of each coordinate are kept, high byte first. For example, x =
            // 300 (0x012C) is stored as 0x01, 0x2C.
            value[8 + 5*i + 1] = (byte) ((x >> 8) & 0xff);
            value[8 + 5*i + 2] = (byte) (x & 0xff);
            value[8 + 5*i + 3] = (byte) ((y >> 8) & 0xff);
            value[8 + 5*i + 4] = (byte) (y & 0xff);
        }
        return value;
    }

    public boolean fromBytes(byte[] value) {
        // Arrays shorter than the 8-byte header, such as length 3, are refused as well.
        if (value.length < 8 || (value.length - 8) % 5 != 0) {
            return false;
        }

        // Once a frame passes the length check, each field is overwritten. The extraBytes array is
        // reused, not replaced.
        gestureType = GestureType.fromCode(value[0]);
        extraBytes[0] = value[1];
        extraBytes[1] = value[2];
        extraBytes[2] = value[3];
        extraBytes[3] = value[4];
        extraBytes[4] = value[5];
        extraBytes[5] = value[6];

        // Takes the smaller of the header count and the number of points the body holds. A header
        // of 3 in an 18-byte frame yields 2 points, and a header of 128 or more is negative as a
        // signed byte and yields none.
        int nPoints = Math.min(value[7], (value.length - 8) / 5);
        points = new ArrayList<TouchPoint>();
        for (int i = 0; i < nPoints; i++) {
            TouchPhase phase = TouchPhase.fromCode(value[8 + i*5]);
            // Masking with 0xFF stops sign extension, so the bytes 0x01, 0x2C give 300, and every
            // result falls in 0 to 65535.
            int x = ((value[8 + i*5 + 1] & 0xFF) << 8) + (value[8 + i*5 + 2] & 0xFF);
            int y = ((value[8 + i*5 + 3] & 0xFF) << 8) + (value[8 + i*5 + 4] & 0xFF);
            TouchPoint point = new TouchPoint(phase, x, y);
            points.add(point);
        }
        return true;
    }

    public int[] getCoordinates() {
        int[] result = new int[2];
        // Extra bytes 0x00, 0x64, 0x00, 0xC8 give (100, 200).
        result[0] = ((extraBytes[0] & 0xFF) << 8) | (extraBytes[1] & 0xFF);
        result[1] = ((extraBytes[2] & 0xFF) << 8) | (extraBytes[3] & 0xFF);
        return result;
    }

    public List<TouchPoint> getPoints() {
        return points;
    }

    public DppTouchEvent() {
        // NOP
    }

    public DppTouchEvent(Parcel source) {
        byte[] temp = new byte[source.readInt()];
        source.readByteArray(temp);
        // Reads the length that writeToParcel wrote, then the frame. A rejected frame leaves
        // gestureType and points null.
        fromBytes(temp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder extra = new StringBuilder();
        if (gestureType == GestureType.FLICK) {
            int[] coordinates = getCoordinates();
            extra.append('(');
            extra.append(gestureType);
            extra.append(',');
            extra.append(coordinates[0]);
            extra.append(',');
            extra.append(coordinates[1]);
            extra.append(')');
        } else if (gestureType == GestureType.PINCH) {
            int[] rate = getCoordinates();
            extra.append('(');
            extra.append(gestureType);
            extra.append(',');
            extra.append(rate[0]);
            extra.append(')');
        } else {
            // Every other gesture type lists the six raw extra bytes as signed numbers.
            if (extraBytes != null) {
                extra.append('{');
                for (byte item : extraBytes) {
                    if (extra.length() > 1) extra.append(',');
                    extra.append(String.valueOf(item));
                }
                extra.append('}');
            } else {
                extra.append("null");
            }
        }

        StringBuilder points = new StringBuilder();
        if (this.points != null) {
            points.append('{');
            for (TouchPoint point : this.points) {
                if (points.length() > 1) points.append(',');
                points.append(String.valueOf(point));
            }
            points.append('}');
        } else {
            points.append("null");
        }

        return getClass().getSimpleName() + "(" + gestureType + "," + extra.toString() + "," + points.toString() + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        byte[] temp = toBytes();
        dest.writeInt(temp.length);
        dest.writeByteArray(temp);
    }

    public static final Parcelable.Creator<DppTouchEvent> CREATOR = new Parcelable.Creator<DppTouchEvent>()
    {
        @Override
        public DppTouchEvent createFromParcel(Parcel source) {
            return new DppTouchEvent(source);
        }

        @Override
        public DppTouchEvent[] newArray(int size) {
            return new DppTouchEvent[size];
        }
    };
}
