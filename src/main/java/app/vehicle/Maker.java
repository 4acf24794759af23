/*
 * Maps a vehicle maker byte to a Maker constant: fromCode returns the constant with that code, so
 * 0x03 gives DAIHATSU and any unlisted byte, such as 0x04, gives UNKNOWN.
 */
package app.vehicle;

/// Vehicle maker.

public enum Maker {

    MARKETING( (byte) 0x00),     ///< MARKETING.
    NISSAN(    (byte) 0x01),     ///< NISSAN.
    HONDA(     (byte) 0x02),     ///< HONDA.
    DAIHATSU(  (byte) 0x03),     ///< DAIHATSU.
    UNKNOWN(   (byte) 0xFF);     ///< unknown value

    private byte code;

    Maker(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public static Maker fromCode(byte code) {
        for(Maker type : values()) {
            if(code == type.getCode()) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
