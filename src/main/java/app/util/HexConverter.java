package app.util;

/**
 * Converts hex text to bytes.
 */
public class HexConverter {

    /**
     * Two hex digits per byte, high digit first: "0AFF" gives {0x0A, (byte) 0xFF}. Null gives null.
     */
    public static byte[] toByteArray(final String hex) {
        if (hex == null) {
            return null;
        }
        // An odd trailing digit is ignored; a non-hex digit makes parseInt throw
        // NumberFormatException.
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
