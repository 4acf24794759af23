/*
 * Maps a trim-level byte to a TrimLevel: fromCode scans the constants, so 0x01 gives
 * MARKETING_14_RS and any byte other than 0x00 or 0x01 gives UNKNOWN.
 */
package app.vehicle;

/// Trim level

public enum TrimLevel {

    MARKETING_14_RX( (byte) 0x00),  ///< Marketing MODEL14 Rx
    MARKETING_14_RS( (byte) 0x01),  ///< Marketing MODEL14 Rs
    UNKNOWN(         (byte) 0xFF);

    private byte code;

    TrimLevel(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public static TrimLevel fromCode(byte code) {
        for(TrimLevel type : values()) {
            if(code == type.getCode()) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
