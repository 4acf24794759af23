package app.vehicle;

/**
 * Codes run 0x00 to 0x06 in order; the code is stored but has no getter or lookup.
 */
public enum RouteType {
    NORMAL(        (byte) 0x00),        ///< normal
    LEFT_AND_RIGHT((byte) 0x01),        ///< left and right
    LEFT_ONLY(     (byte) 0x02),        ///< left only
    RIGHT_ONLY(    (byte) 0x03),        ///< right only
    ARRIVE(        (byte) 0x04),        ///< arrive
    ADDRESS(       (byte) 0x05),        ///< address route
    REGIST(        (byte) 0x06),;       ///< registered place route

    private byte code;

    RouteType(byte code) {
        this.code = code;
    }
}
