package app.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.device.DeviceInfo;

/**
 * Read and write helpers for the byte forms of the DTOs. Numbers are big-endian, as in the command
 * codec (app.protocol); strings are UTF-8. A read that runs past the end of the input throws
 * EOFException, which the DTOs' fromBytes catch as IOException and answer with false.
 */
public class ByteIo {

    /** Size of each string field of a DeviceInfo record. */
    private static final int STRING_FIELD = 28;

    /**
     * Writes a string as a 2-byte length followed by its bytes; readString reads it back.
     */
    public static void writeStringBytes(OutputStream os, byte[] bytes) throws IOException {
        // High byte first, so only lengths up to 65535 fit. A 300-byte string starts with 0x01,
        // 0x2C.
        os.write((bytes.length >> 8) & 0xFF);
        os.write(bytes.length & 0xFF);
        os.write(bytes);
    }

    public static String readString(InputStream is) throws IOException {
        DataInputStream in = new DataInputStream(is);
        // The 2-byte length is read unsigned, matching writeStringBytes. DataInputStream adds no
        // buffering, so nothing past the string is taken from is.
        byte[] bytes = new byte[in.readUnsignedShort()];
        in.readFully(bytes);
        return new String(bytes, "UTF-8");
    }

    /**
     * Writes a string into a field of exactly size bytes: longer strings are cut, shorter ones
     * padded with zero bytes; readSizedString reads it back up to the first zero byte.
     */
    public static void writeSizedStringBytes(OutputStream os, byte[] bytes, int size) throws IOException {
        byte[] field = new byte[size];
        // A cut at size bytes can split a multi-byte UTF-8 character.
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, size));
        os.write(field);
    }

    public static String readSizedString(InputStream is, int size) throws IOException {
        byte[] field = new byte[size];
        new DataInputStream(is).readFully(field);
        return fieldToString(field, 0, size);
    }

    /**
     * Bit i of the byte holds flags[i]; at most eight flags.
     */
    public static byte packFlags(boolean... flags) {
        int packed = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                // Flags past the eighth are lost in the byte cast. packFlags(true, false, true)
                // gives 0x05.
                packed |= 1 << i;
            }
        }
        return (byte) packed;
    }

    public static boolean[] unpackFlags(byte packed) {
        // Always eight flags, however many were packed.
        boolean[] flags = new boolean[8];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = (packed & (1 << i)) != 0;
        }
        return flags;
    }

    public static void putInt(int value, byte[] dst, int offset) {
        // Big-endian: 258 is written as 00 00 01 02. dst needs four bytes from offset.
        dst[offset] = (byte) ((value >> 24) & 0xFF);
        dst[offset + 1] = (byte) ((value >> 16) & 0xFF);
        dst[offset + 2] = (byte) ((value >> 8) & 0xFF);
        dst[offset + 3] = (byte) (value & 0xFF);
    }

    public static int getInt(byte[] src, int offset) {
        return bytesToInt(new byte[] { src[offset], src[offset + 1], src[offset + 2], src[offset + 3] });
    }

    /**
     * Joins the bytes high byte first, each taken unsigned: {0x01, 0x02} gives 258.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // With more than four bytes the first ones are shifted out; an empty array gives 0.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * Writes one 92-byte record at index: name, serial and title as 28-byte fields, then major,
     * minor, revision and build as 2 bytes each. A null number is written as 0.
     */
    public static void write(DeviceInfo info, byte[] dst, int index) {
        // dst needs 92 bytes from index. A string is copied without clearing the rest of its
        // field, so unused field bytes must already be zero for the reader to find the end.
        putString(info.getName(), dst, index);
        putString(info.getSerial(), dst, index + STRING_FIELD);
        putString(info.getTitle(), dst, index + 2 * STRING_FIELD);
        int offset = index + 3 * STRING_FIELD;
        Integer[] numbers = { info.getMajor(), info.getMinor(), info.getRevision(), info.getBuild() };
        for (Integer number : numbers) {
            int value = (number != null) ? number : 0;
            // Only the low 16 bits are kept: 70000 is written as 4464.
            dst[offset++] = (byte) ((value >> 8) & 0xFF);
            dst[offset++] = (byte) (value & 0xFF);
        }
    }

    /**
     * Reads the record that write produces. Numbers come back unsigned, 0 to 65535, and never
     * null; a string ends at its first zero byte.
     */
    public static DeviceInfo read(byte[] src, int index) {
        DeviceInfo info = new DeviceInfo();
        info.setName(fieldToString(src, index, STRING_FIELD));
        info.setSerial(fieldToString(src, index + STRING_FIELD, STRING_FIELD));
        info.setTitle(fieldToString(src, index + 2 * STRING_FIELD, STRING_FIELD));
        int offset = index + 3 * STRING_FIELD;
        // major and minor first: their setters clear revision and build
        info.setMajor(bytesToInt(new byte[] { src[offset], src[offset + 1] }));
        info.setMinor(bytesToInt(new byte[] { src[offset + 2], src[offset + 3] }));
        info.setRevision(bytesToInt(new byte[] { src[offset + 4], src[offset + 5] }));
        info.setBuild(bytesToInt(new byte[] { src[offset + 6], src[offset + 7] }));
        return info;
    }

    /**
     * Lists print as {a,b}; null prints as "null".
     */
    public static String listToString(List<String> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder buffer = new StringBuilder("{");
        for (int i = 0; i < list.size(); i++) {
            // A null element prints as null.
            if (i > 0) buffer.append(',');
            buffer.append(list.get(i));
        }
        return buffer.append('}').toString();
    }

    private static void putString(String value, byte[] dst, int offset) {
        byte[] bytes = (value != null) ? value.getBytes(StandardCharsets.UTF_8) : new byte[0];
        System.arraycopy(bytes, 0, dst, offset, Math.min(bytes.length, STRING_FIELD));
    }

    private static String fieldToString(byte[] field, int offset, int size) {
        int length = 0;
        while (length < size && field[offset + length] != 0) {
            length++;
        }
        return new String(field, offset, length, StandardCharsets.UTF_8);
    }
}
